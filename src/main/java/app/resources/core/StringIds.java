/*
 * Holds one int constant, STRING_MAIN, inlined into callers at compile time.
 */
package app.resources.core;

public abstract class StringIds {
    public static final int STRING_MAIN = 2131952508;
}
