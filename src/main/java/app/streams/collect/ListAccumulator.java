/*
 * Appends each element to the list container. accept casts the container to List, so any other
 * container type throws ClassCastException.
 */
package app.streams.collect;

import java.util.List;

import app.streams.function.ValueAccumulator;

final class ListAccumulator implements ValueAccumulator {
    ListAccumulator() {
    }

    public void add(List list, Object t) {
        list.add(t);
    }

    @Override
    public void accept(Object container, Object element) {
        add((List) container, element);
    }
}
