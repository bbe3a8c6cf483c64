/*
 * Empty abstract class; extending it adds no fields or methods.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseActivityModule {
}
