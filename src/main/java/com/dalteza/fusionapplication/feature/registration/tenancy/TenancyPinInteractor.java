package com.dalteza.fusionapplication.feature.registration.tenancy;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.repository.BuildingPinRepository;

/**
 * Sends the tenancy PIN to the repository for validation and reports the result to the attached view.
 */
class TenancyPinInteractor extends CbreBaseWrapper {


	private final BuildingPinRepository repository;

	/**
	 * Set only by attachView; until then repository results have nowhere to go.
	 */
	TenancyPinView view;

	TenancyPinInteractor(BuildingPinRepository buildingPinRepository) {
		repository = buildingPinRepository;
	}

	/**
	 * Each call hands the repository a fresh callback bound to this interactor.
	 */
	void verifyPin(String pin, String buildingId, String tenantId) {
		repository.validateTenantPin(pin, buildingId, tenantId, new TenancyRepoCallback(this));

	}

	/**
	 * Later calls replace the previous view.
	 */
	void attachView(TenancyPinView tenancyPinActivity) {
		view = tenancyPinActivity;
	}
}
