/*
 * Holds one int constant, LAYOUT_MAIN, inlined into callers at compile time.
 */
package app.resources.core;

public abstract class LayoutIds {
    public static final int LAYOUT_MAIN = 2130968863;
}
