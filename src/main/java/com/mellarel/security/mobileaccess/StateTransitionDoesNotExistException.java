/*
 * Raised when a state machine has no transition for the current state and event.
 */
package com.mellarel.security.mobileaccess;

class StateTransitionDoesNotExistException extends Exception {
    StateTransitionDoesNotExistException(String state, String event) {
        super("No transition from " + state + " on " + event);
    }
}
