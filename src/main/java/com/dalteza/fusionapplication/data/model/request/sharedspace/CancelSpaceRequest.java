/*
 * Wraps a single booking id in a final field set by the constructor.
 */
package com.dalteza.fusionapplication.data.model.request.sharedspace;

import java.io.Serializable;

public class CancelSpaceRequest implements Serializable {

    public final String bookingId;

    public CancelSpaceRequest(String bookingId) {
        this.bookingId = bookingId;
    }
}
