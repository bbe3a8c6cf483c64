/*
 * Has the same fields as SetLocationRequest plus a command string. All are final and assigned once
 * in the constructor, in the order they are passed.
 */
package com.dalteza.fusionapplication.data.model.request.comfy;

import java.io.Serializable;

public class SetUserLocationRequest implements Serializable {

    public final String targetId;
    public final int x;
    public final int y;
    public final String floorName;
    public final String command;

    public SetUserLocationRequest(String targetId, int x, int y, String floorName, String command) {
        this.targetId = targetId;
        this.x = x;
        this.y = y;
        this.floorName = floorName;
        this.command = command;
    }
}
