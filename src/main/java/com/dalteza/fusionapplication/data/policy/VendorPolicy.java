/*
 * Adds a vendor id to Policy and bases equality and hash code on that vendor id alone instead of
 * the policy id.
 */
package com.dalteza.fusionapplication.data.policy;

import java.util.Objects;

public class VendorPolicy extends Policy {

    public final String vendorId;

    public VendorPolicy(String id, String link, boolean isMandatory, boolean isEnforced, String status, String title, String vendorId) {
        super(id, link, isMandatory, isEnforced, status, title);
        this.vendorId = vendorId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof VendorPolicy)) {
            return false;
        }

        // Two vendor policies with different policy ids but the same vendorId compare equal, so a
        // set keeps only one of them.
        return Objects.equals(((VendorPolicy) obj).vendorId, this.vendorId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(vendorId);
    }
}
