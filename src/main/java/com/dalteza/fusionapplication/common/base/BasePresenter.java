package com.dalteza.fusionapplication.common.base;

/** The base of the presenters; it is BaseContract under the name they use. */
public abstract class BasePresenter extends BaseContract {
}
