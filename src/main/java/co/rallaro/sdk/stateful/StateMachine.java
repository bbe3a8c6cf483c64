/*
 * Runs a machine from the maps a StateMachineBuilder filled, picking the current state's table on
 * every lookup, so one event can mean different things in different states.
 */
package co.rallaro.sdk.stateful;

import java.util.Collections;
import java.util.Map;

/**
 * A finite state machine built by StateMachineBuilder. apply() runs the exit listener of the
 * current state, moves to the target state and runs its enter listener; an internal event runs
 * only its listener. An event the current state does not accept is ignored.
 */
public class StateMachine<S extends Enum<S>, E extends Enum<E>, C> {

    private final StateMachineBuilder<S, E, C> spec;
    /**
     * volatile so a thread reading getState sees the state last written by apply.
     */
    private volatile S state;

    StateMachine(StateMachineBuilder<S, E, C> spec) {
        this.spec = spec;
        this.state = spec.initial;
    }

    public S getState() {
        return state;
    }

    public boolean accepts(E event) {
        return table(spec.transitions).containsKey(event) || table(spec.internals).containsKey(event);
    }

    public void apply(E event, C context) {
        // Internal events are checked before transitions: if a state registers an event both ways,
        // only the internal listener runs and the state stays.
        StateListener<C> internal = table(spec.internals).get(event);
        if (internal != null) {
            internal.accept(context);
            return;
        }
        S to = table(spec.transitions).get(event);
        if (to == null) return;
        StateListener<C> exit = spec.exit.get(state);
        if (exit != null) exit.accept(context);
        // The state changes between the two listeners, so the exit listener still sees the old
        // state and the enter listener sees the new one.
        state = to;
        StateListener<C> enter = spec.enter.get(to);
        if (enter != null) enter.accept(context);
    }

    /**
     * A state with no table yields an empty map, so accepts returns false and apply does nothing
     * for it.
     */
    private <V> Map<E, V> table(Map<S, Map<E, V>> tables) {
        Map<E, V> t = tables.get(state);
        return t != null ? t : Collections.emptyMap();
    }
}
