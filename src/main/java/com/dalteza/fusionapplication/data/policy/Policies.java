/*
 * Groups the terms, privacy and general vendor policies with a list of per-vendor policies, and
 * answers questions about vendor acceptance. Every vendor method first checks hasVendorPolicies,
 * and when that reports no items, each method falls back to its default result instead of
 * iterating.
 */
package com.dalteza.fusionapplication.data.policy;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.io.Serializable;
import java.util.List;

public class Policies implements Serializable {
    public Policy generalVendorPolicy;
    public Policy termsPolicy;
    public Policy privacyPolicy;
    public List<VendorPolicy> vendorPolicies;

    public Policies(Policy termsPolicy, Policy privacyPolicy, Policy generalVendorPolicy, List vendorPolicies) {
        this.termsPolicy = termsPolicy;
        this.privacyPolicy = privacyPolicy;
        this.generalVendorPolicy = generalVendorPolicy;
        this.vendorPolicies = vendorPolicies;
    }

    /**
     * Returns true when there are no vendor policies, and returns false as soon as one vendor
     * policy is not accepted.
     */
    public boolean isAllVendorPoliciesAccepted() {
        if (hasVendorPolicies()) {
            for (VendorPolicy vendorPolicy : vendorPolicies) {
                if (!vendorPolicy.isAccepted()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Changes only the vendor policies and the general vendor policy; termsPolicy and
     * privacyPolicy keep their state.
     */
    public void setAllPoliciesAccepted(boolean isAccepted) {
        if (hasVendorPolicies()) {
            for (Policy vendorPolicy : vendorPolicies) {
                vendorPolicy.setAccepted(isAccepted);
            }
        }

        if(generalVendorPolicy != null) {
            generalVendorPolicy.setAccepted(isAccepted);
        }
    }

    /**
     * Returns the first vendor policy whose vendorId equals the argument. When none matches, it
     * falls back to generalVendorPolicy, which may itself be null.
     */
    public Policy getVendorPolicy(String vendorId) {
        if (hasVendorPolicies()) {
            for (VendorPolicy vendorPolicy : vendorPolicies) {
                if (vendorPolicy.vendorId.equals(vendorId)) {
                    return vendorPolicy;
                }
            }
        }

        return generalVendorPolicy;
    }

    public boolean hasVendorPolicies() {
        return ValidationUtils.hasItems(vendorPolicies);
    }

    public int getAcceptedVendorPolicyCount() {
        int count = 0;

        if (hasVendorPolicies()) {
            for (Policy vendorPolicy : vendorPolicies) {
                if (vendorPolicy.isAccepted()) {
                    count++;
                }
            }
        }

        return count;
    }

    public int getVendorPolicyCount() {
        if (hasVendorPolicies()) {
            return vendorPolicies.size();
        }

        return 0;
    }
}
