/*
 * Copies a policy's id and status string once, at construction. The fields are final, so later
 * changes to that Policy are not reflected here.
 */
package com.dalteza.fusionapplication.data.model.request;

import com.dalteza.fusionapplication.data.policy.Policy;

import java.io.Serializable;

public class PolicyRequestUnit implements Serializable {

    public final String id;
    public final String selection;

    public PolicyRequestUnit(Policy policy) {
        this.id = policy.id;
        this.selection = policy.getStatusString();
    }
}
