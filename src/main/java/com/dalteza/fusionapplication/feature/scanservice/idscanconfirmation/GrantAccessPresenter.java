/*
 * Connects the confirmation screen to the grant interactor and registers itself as the
 * interactor's listener on construction. Submitting locks the button and shows loading. A success
 * then leaves the screen, while a failure re-enables the button and shows the message.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation;

import com.dalteza.fusionapplication.common.base.BaseContract;

class GrantAccessPresenter extends BaseContract implements GrantAccessListener {

    private GrantAccessInteractor interactor;
    private ConfirmationView view;

    GrantAccessPresenter(IDScanSuccessConfirmationFragment confirmationView, GrantAccessInteractor interactor) {
        this.view = confirmationView;
        this.interactor = interactor;
        interactor.setListener(this);
    }

    /**
     * Disabling the button before the request stops a second tap from sending another grant while
     * one is pending.
     */
    void submitGrant(int numPeople) {
        view.disableGrantAccessButton();
        view.showLoading();
        interactor.grantAccess(numPeople);
    }

    @Override
    public void onGranted() {
        view.hideLoading();
        view.navigateBackToScannerScreen();
    }

    @Override
    public void onGrantFailed(String USSR) {
        view.hideLoading();
        view.enableGrantAccessButton();
        view.displayAlert(USSR);
    }

    interface ConfirmationView extends LoadingView {

        void displayAlert(String message);

        void disableGrantAccessButton();

        void enableGrantAccessButton();

        void navigateBackToScannerScreen();
    }
}
