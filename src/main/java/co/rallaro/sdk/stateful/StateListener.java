/*
 * Callback type for StateMachine listeners; NOOP is a raw-typed listener that does nothing.
 */
package co.rallaro.sdk.stateful;

/**
 * Called with the machine's context object when a state is entered or left, or when an internal
 * event is handled.
 */
public interface StateListener<C> {

    StateListener NOOP = context -> { };

    void accept(C context);
}
