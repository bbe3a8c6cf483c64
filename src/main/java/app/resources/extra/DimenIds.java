/*
 * Holds one int constant, DIMEN_MAIN, inlined into callers at compile time.
 */
package app.resources.extra;

public abstract class DimenIds {
    public static final int DIMEN_MAIN = 2130969440;
}
