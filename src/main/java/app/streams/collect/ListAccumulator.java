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
    public void accept(Object arg0, Object arg1) {
        // Throws ClassCastException unless the container is a List.
        add((List) arg0, arg1);
    }
}
