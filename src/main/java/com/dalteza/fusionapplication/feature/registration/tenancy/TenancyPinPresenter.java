/*
 * Sits between the activity and the interactor. verifyPin passes requests down. As the
 * interactor's TenancyPinView, it relays onSuccess and onError up to the PinResultListener. The
 * constructor attaches itself to the interactor so results can reach it.
 */
package com.dalteza.fusionapplication.feature.registration.tenancy;

import com.dalteza.fusionapplication.common.base.BaseContract;

public class TenancyPinPresenter extends BaseContract implements TenancyPinView {

	private PinResultListener view;
	private TenancyPinInteractor interactor;

	TenancyPinPresenter(PinResultListener view, TenancyPinInteractor interactor) {
		this.view = view;
		this.interactor = interactor;
		interactor.attachView(this);
	}


	void verifyPin(String pin, String buildingId, String tenantId) {
		interactor.verifyPin(pin, buildingId, tenantId);
	}

	@Override
	public void onError(String msg, int code) {
		view.onError(msg, code);
	}

	@Override
	public void onSuccess() {
		view.onSuccess();
	}

	interface PinResultListener {
		void onSuccess();
		void onError(String msg, int code);
	}

}
