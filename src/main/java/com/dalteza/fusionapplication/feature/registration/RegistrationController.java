/*
 * Connects a ResultListener to RegistrationPresenter. It registers itself as the presenter's
 * callback, passes the PIN and details on through startRegistration, and relays both outcomes to
 * the listener unchanged.
 */
package com.dalteza.fusionapplication.feature.registration;

import com.dalteza.fusionapplication.common.base.BaseContract;

public class RegistrationController extends BaseContract implements RegistrationCallback {
    private ResultListener listener;
    private RegistrationPresenter presenter;

    RegistrationController(ResultListener listener, RegistrationPresenter presenter) {
        this.listener = listener;
        this.presenter = presenter;
        // Registering here, before any startRegistration call, ensures CallbackForwarder finds a
        // non-null callback when the result arrives.
        this.presenter.setCallback(this);
    }

    void startRegistration(String pin, String details) {
        presenter.register(pin, details);
    }

    @Override
    public void onSuccess() {
        listener.onSuccess();
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        listener.onError(errorMessage, errorCode);
    }

    interface ResultListener {
        void onSuccess();

        void onError(String errorMessage, int errorCode);
    }
}
