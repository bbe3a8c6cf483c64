/*
 * Result contract that TenancyRepoCallback reports to; TenancyPinPresenter implements it.
 */
package com.dalteza.fusionapplication.feature.registration.tenancy;

interface TenancyPinView {
	void onSuccess();
	void onError(String msg, int code);
}
