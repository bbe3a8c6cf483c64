/*
 * Declares the Session connection lifecycle as a table of entry and exit listeners, state-changing
 * transitions, and internal events that run a listener without leaving the state. A typical write
 * runs IDLE, PENDING_WRITE to CONNECTING, CONNECTED to READING_NONCE, READ_OK to REQUESTING,
 * REQUEST_OK to READY, PENDING_WRITE to WRITING, WRITE_OK to SUBSCRIBING, then READING_INFO, and
 * finally back to READY. CLOSED leads to LOST from every state listed here. LOST absorbs all
 * events, so it is terminal.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.stateful.StateListener;
import co.rallaro.sdk.stateful.StateMachineBuilder;

/**
 * State machine for Session connection state management
 */
class SessionStateMachineBuilder extends StateMachineBuilder {
    /**
     * The machine starts in INIT. Every listener registered here is a static member of Session, so
     * the table itself holds no per-session state.
     */
    SessionStateMachineBuilder() {
        super(Session.State.INIT);

        // Each state listed gets an entry listener. PENDING_NETWORK has none here, so entering it
        // runs no Session code from this table.
        onEnter(Session.State.INIT, Session.onEnterInit)
                .onEnter(Session.State.CONNECTING, Session.onEnterConnecting)
                .onEnter(Session.State.CONNECTING_WAIT, Session.onEnterConnectingWait)
                .onEnter(Session.State.READING_NONCE, Session.onEnterReadingNonce)
                .onEnter(Session.State.READING_INFO, Session.onEnterReadingInfo)
                .onEnter(Session.State.SUBSCRIBING, Session.onEnterSubscribing)
                .onEnter(Session.State.REQUESTING, Session.onEnterRequesting)
                .onEnter(Session.State.REQUESTING_WAIT, Session.onEnterRequestingWait)
                .onEnter(Session.State.READY, Session.onEnterReady)
                .onEnter(Session.State.WRITING, Session.onEnterWriting)
                .onEnter(Session.State.IDLE, Session.onEnterIdle)
                .onEnter(Session.State.IGNORED, Session.onEnterIgnored)
                .onEnter(Session.State.LOST, Session.onEnterLost);

        // READING_NONCE uses onExitReading. SUBSCRIBING, REQUESTING, PENDING_NETWORK and LOST get
        // no exit listener here.
        onExit(Session.State.INIT, Session.onExitInit)
                .onExit(Session.State.CONNECTING, Session.onExitConnecting)
                .onExit(Session.State.CONNECTING_WAIT, Session.onExitConnectingWait)
                .onExit(Session.State.READING_NONCE, Session.onExitReading)
                .onExit(Session.State.READING_INFO, Session.onExitReadingInfo)
                .onExit(Session.State.REQUESTING_WAIT, Session.onExitRequestingWait)
                .onExit(Session.State.WRITING, Session.onExitWriting)
                .onExit(Session.State.READY, Session.onExitReady)
                .onExit(Session.State.IDLE, Session.onExitIdle)
                .onExit(Session.State.IGNORED, Session.onExitIgnored);

        // No-op listener for events handled without a state change.
        StateListener<Session> nexusListener = StateListener.NOOP;

        // In INIT, disconnects and errors lead back to INIT itself. INITIALIZED runs the IDLE
        // entry listener while the machine stays in INIT.
        transition(Session.State.INIT, Session.Event.CONNECT, Session.State.CONNECTING)
                .transition(Session.State.INIT, Session.Event.DISCONNECTED, Session.State.INIT)
                .transition(Session.State.INIT, Session.Event.ERROR, Session.State.INIT)
                .transition(Session.State.INIT, Session.Event.TIMEOUT, Session.State.LOST)
                .transition(Session.State.INIT, Session.Event.CLOSED, Session.State.LOST)
                .internal(Session.State.INIT, Session.Event.INITIALIZED, Session.onEnterIdle);

        // In CONNECTING, a connection moves on to read the nonce, and CONNECT_OK skips straight to
        // IDLE. Cancel, disconnect, error, timeout and weak signal all go to CONNECTING_WAIT.
        // TIMEOUT here does not lead to LOST, unlike in most states. A missing network parks the
        // session in PENDING_NETWORK.
        transition(Session.State.CONNECTING, Session.Event.CONNECTED, Session.State.READING_NONCE)
                .transition(Session.State.CONNECTING, Session.Event.CONNECT_OK, Session.State.IDLE)
                .transition(Session.State.CONNECTING, Session.Event.CANCEL_CONNECT, Session.State.CONNECTING_WAIT)
                .transition(Session.State.CONNECTING, Session.Event.DISCONNECTED, Session.State.CONNECTING_WAIT)
                .transition(Session.State.CONNECTING, Session.Event.ERROR, Session.State.CONNECTING_WAIT)
                .transition(Session.State.CONNECTING, Session.Event.TIMEOUT, Session.State.CONNECTING_WAIT)
                .transition(Session.State.CONNECTING, Session.Event.NETWORK_UNAVAILABLE, Session.State.PENDING_NETWORK)
                .transition(Session.State.CONNECTING, Session.Event.BLUETOOTH_UNAVAILABLE, Session.State.IDLE)
                .transition(Session.State.CONNECTING, Session.Event.SIGNAL_WEAK, Session.State.CONNECTING_WAIT)
                .transition(Session.State.CONNECTING, Session.Event.CLOSED, Session.State.LOST)
                .internal(Session.State.CONNECTING, Session.Event.PENDING_WRITE, nexusListener);

        // A connection that arrives late while waiting is still accepted. RETRY restarts
        // connecting, and RETRY_ERROR gives up into LOST. Repeated disconnects, errors and pending
        // writes are absorbed.
        transition(Session.State.CONNECTING_WAIT, Session.Event.CONNECTED, Session.State.READING_NONCE)
                .transition(Session.State.CONNECTING_WAIT, Session.Event.RETRY, Session.State.CONNECTING)
                .transition(Session.State.CONNECTING_WAIT, Session.Event.RETRY_ERROR, Session.State.LOST)
                .transition(Session.State.CONNECTING_WAIT, Session.Event.TIMEOUT, Session.State.LOST)
                .transition(Session.State.CONNECTING_WAIT, Session.Event.CLOSED, Session.State.LOST)
                .internal(Session.State.CONNECTING_WAIT, Session.Event.DISCONNECTED, nexusListener)
                .internal(Session.State.CONNECTING_WAIT, Session.Event.ERROR, nexusListener)
                .internal(Session.State.CONNECTING_WAIT, Session.Event.PENDING_WRITE, nexusListener);

        // NONCE_OK skips the request step and goes to READY, while READ_OK goes on to REQUESTING.
        // READ_ERROR is a self-transition. RETRY instead reruns the nonce entry listener
        // internally.
        transition(Session.State.READING_NONCE, Session.Event.MISSING_CHARACTERISTIC, Session.State.CONNECTING_WAIT)
                .transition(Session.State.READING_NONCE, Session.Event.READ_OK, Session.State.REQUESTING)
                .transition(Session.State.READING_NONCE, Session.Event.NONCE_OK, Session.State.READY)
                .transition(Session.State.READING_NONCE, Session.Event.READ_ERROR, Session.State.READING_NONCE)
                .internal(Session.State.READING_NONCE, Session.Event.RETRY, Session.onEnterReadingNonce)
                .transition(Session.State.READING_NONCE, Session.Event.DISCONNECTED, Session.State.CONNECTING_WAIT)
                .transition(Session.State.READING_NONCE, Session.Event.ERROR, Session.State.CONNECTING_WAIT)
                .transition(Session.State.READING_NONCE, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.READING_NONCE, Session.Event.TIMEOUT, Session.State.LOST);

        // Bad or not-found request errors move to IGNORED, which only CLOSED or TIMEOUT can leave.
        // Ordinary request errors go to REQUESTING_WAIT for a retry. Late read results and link
        // errors are absorbed.
        transition(Session.State.REQUESTING, Session.Event.REQUEST_OK, Session.State.READY)
                .transition(Session.State.REQUESTING, Session.Event.REQUEST_ERROR, Session.State.REQUESTING_WAIT)
                .transition(Session.State.REQUESTING, Session.Event.REQUEST_BAD_ERROR, Session.State.IGNORED)
                .transition(Session.State.REQUESTING, Session.Event.REQUEST_NOT_FOUND, Session.State.IGNORED)
                .transition(Session.State.REQUESTING, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.REQUESTING, Session.Event.TIMEOUT, Session.State.LOST)
                .internal(Session.State.REQUESTING, Session.Event.DISCONNECTED, nexusListener)
                .internal(Session.State.REQUESTING, Session.Event.ERROR, nexusListener)
                .internal(Session.State.REQUESTING, Session.Event.READ_OK, nexusListener)
                .internal(Session.State.REQUESTING, Session.Event.READ_ERROR, nexusListener);

        // A retry goes back through READING_NONCE, so a fresh nonce is read before the next
        // request. RETRY_ERROR drops all the way to INIT.
        transition(Session.State.REQUESTING_WAIT, Session.Event.RETRY, Session.State.READING_NONCE)
                .transition(Session.State.REQUESTING_WAIT, Session.Event.RETRY_ERROR, Session.State.INIT)
                .transition(Session.State.REQUESTING_WAIT, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.REQUESTING_WAIT, Session.Event.TIMEOUT, Session.State.LOST)
                .internal(Session.State.REQUESTING_WAIT, Session.Event.DISCONNECTED, nexusListener)
                .internal(Session.State.REQUESTING_WAIT, Session.Event.ERROR, nexusListener)
                .internal(Session.State.REQUESTING_WAIT, Session.Event.READ_OK, nexusListener)
                .internal(Session.State.REQUESTING_WAIT, Session.Event.READ_ERROR, nexusListener);

        // READY is the hub for commands. A pending write moves to WRITING, and a pending connect
        // reconnects. A lost link falls to IDLE rather than retrying. Stray SUBSCRIBE_ERROR and
        // WRITE_OK events are absorbed.
        transition(Session.State.READY, Session.Event.DISCONNECTED, Session.State.IDLE)
                .transition(Session.State.READY, Session.Event.ERROR, Session.State.IDLE)
                .transition(Session.State.READY, Session.Event.PENDING_CONNECT, Session.State.CONNECTING)
                .transition(Session.State.READY, Session.Event.PENDING_WRITE, Session.State.WRITING)
                .transition(Session.State.READY, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.READY, Session.Event.TIMEOUT, Session.State.LOST)
                .transition(Session.State.READY, Session.Event.REQUEST_BAD_ERROR, Session.State.IGNORED)
                .internal(Session.State.READY, Session.Event.SUBSCRIBE_ERROR, nexusListener)
                .internal(Session.State.READY, Session.Event.WRITE_OK, nexusListener);

        // Write errors and expiry go back to READING_NONCE for a new nonce. WRITE_TIMEOUT is a
        // self-transition, while RETRY reruns the writing entry listener internally. A missing
        // characteristic or a lost link goes to CONNECTING_WAIT.
        transition(Session.State.WRITING, Session.Event.MISSING_CHARACTERISTIC, Session.State.CONNECTING_WAIT)
                .transition(Session.State.WRITING, Session.Event.WRITE_OK, Session.State.SUBSCRIBING)
                .transition(Session.State.WRITING, Session.Event.WRITE_ERROR, Session.State.READING_NONCE)
                .transition(Session.State.WRITING, Session.Event.WRITE_EXPIRED, Session.State.READING_NONCE)
                .transition(Session.State.WRITING, Session.Event.WRITE_TIMEOUT, Session.State.WRITING)
                .internal(Session.State.WRITING, Session.Event.RETRY, Session.onEnterWriting)
                .transition(Session.State.WRITING, Session.Event.DISCONNECTED, Session.State.CONNECTING_WAIT)
                .transition(Session.State.WRITING, Session.Event.ERROR, Session.State.CONNECTING_WAIT)
                .transition(Session.State.WRITING, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.WRITING, Session.Event.TIMEOUT, Session.State.LOST)
                .internal(Session.State.WRITING, Session.Event.PENDING_WRITE, nexusListener);

        // All three subscribe outcomes, including a missing characteristic, continue to
        // READING_INFO, so a completed write is never undone by subscription. A lost link goes to
        // IDLE.
        transition(Session.State.SUBSCRIBING, Session.Event.MISSING_CHARACTERISTIC, Session.State.READING_INFO)
                .transition(Session.State.SUBSCRIBING, Session.Event.SUBSCRIBE_OK, Session.State.READING_INFO)
                .transition(Session.State.SUBSCRIBING, Session.Event.SUBSCRIBE_ERROR, Session.State.READING_INFO) // succeed even if subscribe fails
                .transition(Session.State.SUBSCRIBING, Session.Event.DISCONNECTED, Session.State.IDLE)
                .transition(Session.State.SUBSCRIBING, Session.Event.ERROR, Session.State.IDLE)
                .transition(Session.State.SUBSCRIBING, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.SUBSCRIBING, Session.Event.TIMEOUT, Session.State.LOST)
                .internal(Session.State.SUBSCRIBING, Session.Event.PENDING_WRITE, nexusListener);

        // Info read success and failure both return to READY. RETRY reruns the info-read entry
        // listener without leaving the state.
        transition(Session.State.READING_INFO, Session.Event.READ_INFO_OK, Session.State.READY)
                .transition(Session.State.READING_INFO, Session.Event.READ_INFO_ERROR, Session.State.READY)
                .transition(Session.State.READING_INFO, Session.Event.DISCONNECTED, Session.State.IDLE)
                .transition(Session.State.READING_INFO, Session.Event.ERROR, Session.State.IDLE)
                .internal(Session.State.READING_INFO, Session.Event.RETRY, Session.onEnterReadingInfo)
                .internal(Session.State.READING_INFO, Session.Event.PENDING_WRITE, nexusListener)
                .transition(Session.State.READING_INFO, Session.Event.CLOSED, Session.State.LOST);

        // A pending connect and a pending write both start a connection from IDLE. ADVERTISEMENT
        // is a self-transition, while link errors are absorbed internally.
        transition(Session.State.IDLE, Session.Event.PENDING_CONNECT, Session.State.CONNECTING)
                .internal(Session.State.IDLE, Session.Event.SUBSCRIBE_ERROR, nexusListener)
                .internal(Session.State.IDLE, Session.Event.DISCONNECTED, nexusListener)
                .internal(Session.State.IDLE, Session.Event.ERROR, nexusListener)
                .transition(Session.State.IDLE, Session.Event.ADVERTISEMENT, Session.State.IDLE)
                .transition(Session.State.IDLE, Session.Event.PENDING_WRITE, Session.State.CONNECTING)
                .transition(Session.State.IDLE, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.IDLE, Session.Event.TIMEOUT, Session.State.LOST);

        // PENDING_NETWORK leaves on an explicit CONNECT, or returns to IDLE once the network is
        // available.
        transition(Session.State.PENDING_NETWORK, Session.Event.CONNECT, Session.State.CONNECTING)
                .transition(Session.State.PENDING_NETWORK, Session.Event.NETWORK_AVAILABLE, Session.State.IDLE)
                .internal(Session.State.PENDING_NETWORK, Session.Event.DISCONNECTED, nexusListener)
                .transition(Session.State.PENDING_NETWORK, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.PENDING_NETWORK, Session.Event.TIMEOUT, Session.State.LOST);

        // IGNORED exits only to LOST on CLOSED or TIMEOUT. Disconnects and errors are absorbed.
        transition(Session.State.IGNORED, Session.Event.CLOSED, Session.State.LOST)
                .transition(Session.State.IGNORED, Session.Event.TIMEOUT, Session.State.LOST)
                .internal(Session.State.IGNORED, Session.Event.DISCONNECTED, nexusListener)
                .internal(Session.State.IGNORED, Session.Event.ERROR, nexusListener);

        // Registers a no-op internal handler for every Session.Event in LOST, so no event moves
        // the machine out of it.
        for (Session.Event evt : Session.Event.values()) {
            internal(Session.State.LOST, evt, StateListener.NOOP);
        }
    }
}
