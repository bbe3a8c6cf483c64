/*
 * Holds one int constant, VIEW_MAIN, inlined into callers at compile time.
 */
package app.resources.extra;

public abstract class ViewIds {
    public static final int VIEW_MAIN = 2131362771;
}
