/*
 * Raised when a state machine is given a second transition for the same source state and event.
 */
package com.mellarel.security.mobileaccess;

class InvalidStateTransitionException extends Exception {
    InvalidStateTransitionException(String destinationState, String sourceState, String event) {
        super("Transition to " + destinationState + " from " + sourceState + " on " + event + " is already defined");
    }
}
