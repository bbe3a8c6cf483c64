/*
 * A single public int compile-time constant, copied into each using class.
 */
package app.cropper;

public abstract class ResIdSingle {
    public static final int ID = 2131623937;
}
