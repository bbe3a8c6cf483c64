/*
 * Holds the maps a StateMachine looks up on each event. build passes this builder itself, not a
 * copy, so calls made after build also change machines already built.
 */
package co.rallaro.sdk.stateful;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the enter and exit listeners, the transitions (state, event to state) and the internal
 * events (state, event handled by a listener without a state change) of a StateMachine.
 */
public class StateMachineBuilder<S extends Enum<S>, E extends Enum<E>, C> {

    /**
     * The state every machine built from this builder starts in.
     */
    final S initial;
    final Map<S, StateListener<C>> enter = new HashMap<>();
    final Map<S, StateListener<C>> exit = new HashMap<>();
    final Map<S, Map<E, S>> transitions = new HashMap<>();
    final Map<S, Map<E, StateListener<C>>> internals = new HashMap<>();

    public StateMachineBuilder(S initial) {
        this.initial = initial;
    }

    public StateMachineBuilder<S, E, C> onEnter(S state, StateListener<C> listener) {
        // A second listener for the same state replaces the first; a null entry is skipped by
        // StateMachine.
        enter.put(state, listener);
        return this;
    }

    public StateMachineBuilder<S, E, C> onExit(S state, StateListener<C> listener) {
        exit.put(state, listener);
        return this;
    }

    public StateMachineBuilder<S, E, C> transition(S from, E event, S to) {
        // computeIfAbsent creates the state's event table on first use; a repeated from and event
        // pair keeps the last target.
        transitions.computeIfAbsent(from, s -> new HashMap<>()).put(event, to);
        return this;
    }

    public StateMachineBuilder<S, E, C> internal(S state, E event, StateListener<C> listener) {
        // Same per-state table scheme as transition; a repeated state and event pair keeps the
        // last listener.
        internals.computeIfAbsent(state, s -> new HashMap<>()).put(event, listener);
        return this;
    }

    public StateMachine<S, E, C> build() {
        return new StateMachine<>(this);
    }
}
