package com.mellarel.security.mobileaccess;

/** One UAF policy match criteria; only its user verification is read. */
class FidoMatchCriteria {
    private final Integer mUserVerification;

    FidoMatchCriteria(JSONWrapper json) {
        mUserVerification = json.get("userVerification").asInteger();
    }

    /** Criteria without a user verification match any; otherwise one shared method is enough. */
    boolean matchesUserVerification(int userVerification) {
        return mUserVerification == null || (mUserVerification & userVerification) != 0;
    }
}
