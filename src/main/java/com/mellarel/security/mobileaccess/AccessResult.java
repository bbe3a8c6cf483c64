package com.mellarel.security.mobileaccess;

/** A reader's access decision and the mode it was made in. */
public class AccessResult {
    private final AccessDecision mAccessDecision;
    private final AccessMode mAccessMode;

    private AccessResult(AccessDecision accessDecision, AccessMode accessMode) {
        mAccessDecision = accessDecision;
        mAccessMode = accessMode;
    }

    /** Null when either value is one the SDK does not know. */
    static AccessResult parse(int accessDecision, int accessMode) {
        AccessDecision decision = AccessDecision.parse(accessDecision);
        AccessMode mode = AccessMode.parse(accessMode);
        return decision != null && mode != null ? new AccessResult(decision, mode) : null;
    }

    public AccessDecision getAccessDecision() {
        return mAccessDecision;
    }

    public AccessMode getAccessMode() {
        return mAccessMode;
    }
}
