/*
 * Abstract base type with no members of its own.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseActivityBuilder {
}
