/*
 * Carries a single consent flag that Gson writes under the key QuestionnaireResponseFlag,
 * defaulting to false until set.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSAttestHealthModel {

	/**
	 * A primitive boolean, so it is never null and is always written, even when left at false.
	 */
	@SerializedName("QuestionnaireResponseFlag")
	private boolean mIsUserAgreeConsent			=			false;

	public boolean isUserAgreeConsent() {

		return mIsUserAgreeConsent;
	}

	public void setUserAgreeConsent(boolean isUserAgreeConsent) {

		mIsUserAgreeConsent = isUserAgreeConsent;
	}
}
