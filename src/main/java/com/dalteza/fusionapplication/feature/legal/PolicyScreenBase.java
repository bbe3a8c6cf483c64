/*
 * Abstract type with no members, state or behavior of its own.
 */
package com.dalteza.fusionapplication.feature.legal;

public abstract class PolicyScreenBase {}
