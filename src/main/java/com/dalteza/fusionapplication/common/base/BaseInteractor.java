package com.dalteza.fusionapplication.common.base;

/** The base of the interactors; it is the empty CbreBaseWrapper under the name they use. */
public abstract class BaseInteractor extends CbreBaseWrapper {
}
