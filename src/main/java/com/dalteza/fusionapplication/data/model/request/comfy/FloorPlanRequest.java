/*
 * Holds only a tenant id, fixed at construction in a final field.
 */
package com.dalteza.fusionapplication.data.model.request.comfy;

import java.io.Serializable;

public class FloorPlanRequest implements Serializable {
    public final String tenantId;

    public FloorPlanRequest(String tenantId) {
        this.tenantId = tenantId;
    }
}
