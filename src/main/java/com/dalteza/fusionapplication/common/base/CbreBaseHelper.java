/*
 * Empty abstract base type with no members or behavior.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class CbreBaseHelper {
}
