/*
 * Reports the result of the mobile keys application startup transaction to HidHelper as a boolean:
 * true on completion and false on failure. The exception details are not used.
 */
package com.dalteza.fusionapplication.feature.hid.registration;

import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

import hidhelper.HidHelper;

class ApplicationStartupCallback implements OrigoMobileKeysCallback {
    ApplicationStartupCallback(HidRegistrationPresenter presenter) {
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        HidHelper.setStartupResult(true);
    }

    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) {
        HidHelper.setStartupResult(false);
    }
}
