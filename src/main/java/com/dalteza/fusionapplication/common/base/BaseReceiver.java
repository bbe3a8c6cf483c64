/*
 * Empty abstract class that declares nothing for subclasses to inherit.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseReceiver {
}
