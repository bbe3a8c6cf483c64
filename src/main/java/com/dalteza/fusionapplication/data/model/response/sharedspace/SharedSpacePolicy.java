/*
 * Gson holder for a space's privacy and terms units; SharedSpace.toBookSpaceItem reads these
 * package-private fields, and either one may be null.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.policy.PolicyUnit;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SharedSpacePolicy implements Serializable {
    @SerializedName("space_privacy")
    PolicyUnit privacy;

    @SerializedName("space_terms")
    PolicyUnit terms;
}
