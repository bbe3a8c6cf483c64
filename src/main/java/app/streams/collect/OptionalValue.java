/*
 * Holds either one non-null value or nothing, with a null field marking the empty state. empty
 * returns the shared EMPTY instance, while of rejects null with NullPointerException.
 */
package app.streams.collect;

import java.util.NoSuchElementException;

public class OptionalValue<T> {
    private static final OptionalValue EMPTY = new OptionalValue();
    private final Object value;

    private OptionalValue() {
        this.value = null;
    }

    public static OptionalValue empty() {
        return EMPTY;
    }

    public static OptionalValue of(Object value) {
        return new OptionalValue(value);
    }

    private OptionalValue(Object value) {
        this.value = ObjectHelper.requireNonNullValue(value);
    }

    /**
     * Throws NoSuchElementException through requireValue when empty, so check isPresent first or
     * use orElse.
     */
    public T getValue() {
        // The cast to T is unchecked, so a mismatched type surfaces as ClassCastException at the
        // caller.
        return (T) requireValue();
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public Object orElse(Object other) {
        Object obj = this.value;
        return obj != null ? obj : other;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionalValue)) {
            return false;
        }
        // Two empty instances compare equal because both hold null, and hashCode gives 0 for them,
        // which keeps the two consistent.
        return ObjectHelper.areEqual(this.value, ((OptionalValue) obj).value);
    }

    public Object requireValue() {
        if (this.value != null) {
            return this.value;
        }
        throw new NoSuchElementException("No value present");
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hashCodeOf(this.value);
    }

    @Override
    public String toString() {
        Object obj = this.value;
        if (obj != null) {
            return String.format("Optional[%s]", obj);
        }
        return "Optional.empty";
    }
}
