package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.policy.PolicyUnit;

import java.io.Serializable;

import json.JsonField;

/**
 * Fields are package-private and read by SharedSpace.toBookSpaceItem.
 */
public class SharedSpacePolicy implements Serializable {
    @JsonField("space_privacy")
    PolicyUnit privacy;

    @JsonField("space_terms")
    PolicyUnit terms;
}
