/*
 * Adapts the repository's ResponseCallback to TenancyPinView. An error passes on its message and
 * code, and a success drops the response object. The interactor's view is read when the result
 * arrives, so results with no view attached are silently dropped.
 */
package com.dalteza.fusionapplication.feature.registration.tenancy;

import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

/**
 * Forwards the repository's PIN validation result to the view attached to the interactor.
 */
class TenancyRepoCallback implements ResponseCallback {

	final TenancyPinInteractor interactor;

	TenancyRepoCallback(TenancyPinInteractor tenancyPinInteractor) {
		interactor = tenancyPinInteractor;
	}

	@Override
	public void onError(ErrorResponse errorResponse) {
		if (interactor.view != null) {
			interactor.view.onError(errorResponse.message, errorResponse.code);
		}
	}

	@Override
	public void onSuccess(Object response) {
		if (interactor.view != null) {
			interactor.view.onSuccess();
		}
	}

}
