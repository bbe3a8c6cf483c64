/*
 * Wraps one space id in a mutable public field set by the constructor.
 */
package com.dalteza.fusionapplication.data.model.request.sharedspace;

import java.io.Serializable;

public class SingleSpaceRequest implements Serializable {

    public String spaceId;

    public SingleSpaceRequest(String spaceId) {
        this.spaceId = spaceId;
    }
}
