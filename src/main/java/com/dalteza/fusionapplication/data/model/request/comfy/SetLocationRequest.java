/*
 * Holds a target id, integer x and y coordinates and a floor name, all final and set in the
 * constructor. SetUserLocationRequest carries the same fields plus a command.
 */
package com.dalteza.fusionapplication.data.model.request.comfy;

import java.io.Serializable;

public class SetLocationRequest implements Serializable {
    public final String targetId;
    public final int x;
    public final int y;
    public final String floorName;

    public SetLocationRequest(String targetId, int x, int y, String floorName) {
        this.targetId = targetId;
        this.x = x;
        this.y = y;
        this.floorName = floorName;
    }
}
