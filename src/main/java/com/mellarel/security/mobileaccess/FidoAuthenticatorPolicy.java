package com.mellarel.security.mobileaccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Equivalent java class to the authenticator policy json
class FidoAuthenticatorPolicy {
    /**
     * The outer array holds alternative match sets, and each inner array holds the criteria within
     * one set.
     */
    private final FidoMatchCriteria[][] mAccepted;
    private final FidoMatchCriteria[] mDisallowed;

    FidoAuthenticatorPolicy(JSONWrapper policyJson) {
        final List<FidoMatchCriteria[]> accepted = new ArrayList<FidoMatchCriteria[]>();

        // A missing or non-array "accepted" leaves no match sets, so both canUse methods can only
        // return false.
        JSONWrapper acceptedMatchSets = policyJson.get("accepted");
        JSONArray acceptedMatchSetsArray = (JSONArray) acceptedMatchSets.get();

        if (acceptedMatchSetsArray != null) {
            for (int i = 0; i < acceptedMatchSetsArray.length(); i++) {
                List<FidoMatchCriteria> matchSet = new ArrayList<FidoMatchCriteria>();

                JSONWrapper acceptedMatchSet = acceptedMatchSets.get(i);
                JSONArray acceptedMatchSetArray = (JSONArray) acceptedMatchSet.get();

                // A non-array entry becomes an empty match set, which neither method can ever
                // match.
                if (acceptedMatchSetArray != null) {
                    for (int k = 0; k < acceptedMatchSetArray.length(); k++) {
                        matchSet.add(new FidoMatchCriteria(acceptedMatchSet.get(k)));
                    }
                }

                accepted.add(matchSet.toArray(new FidoMatchCriteria[0]));
            }
        }

        mAccepted = accepted.toArray(new FidoMatchCriteria[0][]);

        final List<FidoMatchCriteria> disallowed = new ArrayList<FidoMatchCriteria>();

        JSONWrapper disallowedMatchSets = policyJson.get("disallowed");
        JSONArray disallowedMatchSetsArray = (JSONArray) disallowedMatchSets.get();

        if (disallowedMatchSetsArray != null) {
            for (int i = 0; i < disallowedMatchSetsArray.length(); i++) {
                // "disallowed" is a flat list of criteria, not a list of match sets.
                disallowed.add(new FidoMatchCriteria(disallowedMatchSets.get(i)));
            }
        }

        mDisallowed = disallowed.toArray(new FidoMatchCriteria[0]);
    }

    FidoAuthenticatorPolicy(JSONObject policyJson) {
        this(new JSONWrapper(policyJson));
    }

    // Any disallowed criteria matching the silent authenticator's user verification (512) rules it out;
    // otherwise an accepted match set made of a single matching criteria allows it.
    public boolean canUseSilentAuthenticator() {
        // Disallowed is checked first, so it overrides any accepted match set.
        for (FidoMatchCriteria disallowedMatchCriteria : mDisallowed) {
            if (disallowedMatchCriteria.matchesUserVerification(512)) {
                return false;
            }
        }

        for (FidoMatchCriteria[] acceptedMatchSet : mAccepted) {
            if (acceptedMatchSet.length != 1) {
                // We cannot handle match sets where a match requires more than one authenticator
                continue;
            }

            if (acceptedMatchSet[0].matchesUserVerification(512)) {
                // The only match criteria in this match set matches a silent authenticator
                return true;
            }
        }

        return false;
    }

    // Same check for the two factor authenticator's user verification (478).
    public boolean canUseTwoFactorAuthenticator() {
        for (FidoMatchCriteria disallowedMatchCriteria : mDisallowed) {
            if (disallowedMatchCriteria.matchesUserVerification(478)) {
                return false;
            }
        }

        for (FidoMatchCriteria[] acceptedMatchSet : mAccepted) {
            // Unlike the silent check, criteria inside match sets of any size count here.
            for (FidoMatchCriteria acceptedMatchCriteria : acceptedMatchSet) {
                // For the purpose of calculating whether we can ever show the two factor authenticator, we can just check
                // whether any of non-black listed criteria can match the PIN authenticator.
                if (acceptedMatchCriteria.matchesUserVerification(478)) {
                    // Return true once we find the first accepted match criteria that matches.
                    return true;
                }
            }
        }

        return false;
    }
}
