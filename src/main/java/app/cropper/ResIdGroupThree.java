/*
 * Groups three public int compile-time constants, copied into each using class.
 */
package app.cropper;

public abstract class ResIdGroupThree {
    public static final int FIRST_ID = 2131886428;
    public static final int SECOND_ID = 2131886429;
    public static final int THIRD_ID = 2131887496;
}
