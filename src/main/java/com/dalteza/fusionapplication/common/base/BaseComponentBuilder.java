/*
 * Abstract base type with no fields or methods.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseComponentBuilder {
}
