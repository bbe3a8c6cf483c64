/*
 * Immutable holder for one AlPayloadState, fixed at construction and read through getState; null
 * is kept as given.
 */
package model;

import com.allegion.accesssdk.enums.AlPayloadState;

/**
 * Where a payload sent to an offline lock stands.
 */
public class PayloadState {
    private final AlPayloadState state;

    public PayloadState(AlPayloadState state) {
        this.state = state;
    }

    public AlPayloadState getState() {
        return state;
    }
}
