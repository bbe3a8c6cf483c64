/*
 * Validates a building PIN through the repository. The repository gets a CallbackForwarder, which
 * reads this presenter's callback field when the result arrives.
 */
package com.dalteza.fusionapplication.feature.registration;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.repository.BuildingPinRepository;

class RegistrationPresenter extends CbreBaseWrapper {
    private final BuildingPinRepository repository;
    /**
     * Package-visible so CallbackForwarder can read it. While it is null, results are dropped.
     */
    RegistrationCallback callback;

    RegistrationPresenter(BuildingPinRepository repository) {
        this.repository = repository;
    }

    void register(String pin, String details) {
        repository.validateBuildingPin(pin, details, new CallbackForwarder(this));
    }

    void setCallback(RegistrationCallback listener) {
        this.callback = listener;
    }
}
