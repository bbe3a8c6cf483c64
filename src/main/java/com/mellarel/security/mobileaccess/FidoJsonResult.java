package com.mellarel.security.mobileaccess;

/** A UAF request as JSON, and whether its policy asks for a second factor the credential lacks. */
class FidoJsonResult {
    private final String mJsonString;
    private final boolean mIsMissingRequiredSecondFactor;

    FidoJsonResult(String jsonString, boolean isMissingRequiredSecondFactor) {
        mJsonString = jsonString;
        mIsMissingRequiredSecondFactor = isMissingRequiredSecondFactor;
    }

    String getJsonString() {
        return mJsonString;
    }

    boolean isMissingRequiredSecondFactor() {
        return mIsMissingRequiredSecondFactor;
    }
}
