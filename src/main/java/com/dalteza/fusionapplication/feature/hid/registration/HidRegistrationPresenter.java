/*
 * Starts the mobile keys SDK and runs endpoint setup for a registration screen, reporting through
 * Listener codes. It sends 100 before setup begins, then 102 or 103 from EndpointSetupCallback, or
 * 103 straight away when the facade has no mobile keys.
 */
package com.dalteza.fusionapplication.feature.hid.registration;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.selbevia.origo.OrigoKeysApiFacade;

import timber.log.Timber;

public class HidRegistrationPresenter extends BaseContract {
    interface Listener {
        void onUpdate(int state);
    }

    Listener listener;

    public HidRegistrationPresenter(Listener iHidEndpointSetupListener) {
        this.listener = iHidEndpointSetupListener;
    }

    public void setupEndpoint(OrigoKeysApiFacade mKeysApiFacade, String invitationCode) {
        listener.onUpdate(100);

        if (mKeysApiFacade.getMobileKeys() != null) {
            mKeysApiFacade.getMobileKeys().endpointSetup(new EndpointSetupCallback(this), invitationCode);
        } else {
            listener.onUpdate(103);
            Timber.d("Registration failed due to missing HID mobile keys");
        }
    }

    public void startupMobileKeys(OrigoKeysApiFacade mobileKeysApiFacade) {
        if (mobileKeysApiFacade.getMobileKeys() != null) {
            // This does nothing when the facade has no mobile keys. The result goes to HidHelper,
            // not to the listener.
            mobileKeysApiFacade.getMobileKeys().applicationStartup(new ApplicationStartupCallback(this));
        }
    }
}
