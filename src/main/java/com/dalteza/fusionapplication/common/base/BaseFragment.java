/*
 * Abstract base class with no members; subclasses gain no behaviour from it.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseFragment {
}
