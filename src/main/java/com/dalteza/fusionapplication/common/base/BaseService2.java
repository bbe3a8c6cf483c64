/*
 * Abstract base class with no members, so subclasses inherit nothing from it.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseService2 {
}
