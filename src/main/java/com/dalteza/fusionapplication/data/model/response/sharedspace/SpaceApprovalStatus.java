/*
 * Gson matches only approved and pending. UNKNOWN has no serialized name, so Gson maps only the
 * literal text UNKNOWN to it, and any other unmatched value reads as null.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a space booking has been approved; an unknown state reads as null and is shown as
 * UNKNOWN.
 */
public enum SpaceApprovalStatus {
    @SerializedName("approved") APPROVED,
    @SerializedName("pending") PENDING,
    UNKNOWN
}
