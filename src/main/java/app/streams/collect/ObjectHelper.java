/*
 * Null-tolerant helpers: areEqual treats two nulls as equal, hashCodeOf gives 0 for null, and
 * requireNonNullValue throws NullPointerException on null.
 */
package app.streams.collect;

import java.util.Objects;

public abstract class ObjectHelper {
    public static boolean areEqual(Object a, Object obj) {
        return a == obj || (a != null && a.equals(obj));
    }

    public static <T> T requireNonNullValue(T v) {
        return Objects.requireNonNull(v);
    }

    public static int hashCodeOf(Object v) {
        return v != null ? v.hashCode() : 0;
    }
}
