/*
 * Maps every call-state change to one boolean in KSBLEServiceDataModel. Off-hook sets it, and any
 * other state, such as ringing or idle, clears it.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;

/**
 * Notes when the user is on a call, so that door sounds stay off meanwhile.
 */
public class KSPhoneCallStateReceiver extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        KSBLEServiceDataModel.getInstance().setIsPhoneHookOff(state == TelephonyManager.CALL_STATE_OFFHOOK);
    }
}
