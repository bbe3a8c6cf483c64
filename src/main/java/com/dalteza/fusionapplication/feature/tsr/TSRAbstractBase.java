/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.dalteza.fusionapplication.feature.tsr;

public abstract class TSRAbstractBase {
}
