/*
 * Abstract base type that declares no members.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseActivityRetainedBuilder {
}
