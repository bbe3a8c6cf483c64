/*
 * Groups two public int compile-time constants, copied into each using class.
 */
package app.cropper;

public abstract class ResIdGroupOne {
    public static final int FIRST_ID = 2131558486;
    public static final int SECOND_ID = 2131558487;
}
