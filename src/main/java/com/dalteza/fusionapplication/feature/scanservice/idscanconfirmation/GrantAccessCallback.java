/*
 * Turns the repository's reply to a grant request into calls on the interactor's listener. A
 * success becomes onGranted and an error becomes onGrantFailed with the error's message. The
 * listener is read when the reply arrives, so a listener cleared in the meantime receives nothing.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation;

import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class GrantAccessCallback implements ResponseCallback {

    final GrantAccessInteractor interactor;

    GrantAccessCallback(GrantAccessInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onSuccess(Object o) {
        onGrantSuccess((CBREList) o);
    }

    public void onGrantSuccess(CBREList response) {
        if (interactor.listener != null) {
            interactor.listener.onGranted();
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (interactor.listener != null) {
            interactor.listener.onGrantFailed(error.message);
        }
    }
}
