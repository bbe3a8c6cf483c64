/*
 * Robolectric test of CredentialSerialNumbers.list against OrigoMobileKeysApi. It initializes the
 * API, checks for an empty list while no endpoint exists, adds an invitation with two keys and
 * sets up the endpoint with its code, then checks the serial numbers in key order.
 */
package com.selbevia.origo.d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The SDK's list of credential serial numbers follows the keys of the registered endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CredentialSerialNumbersTest {

    @Test
    public void listsTheSerialNumbersOfTheEndpointsKeys() {
        OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
        // Default API configuration, a scan configuration with no opening triggers and the value
        // 2, and an application id string.
        api.initialize(RuntimeEnvironment.getApplication(), new OrigoApiConfiguration.Builder().build(),
                new OrigoScanConfiguration.Builder(new OrigoOpeningTrigger[0], 2).build(), "com.london.fenchurch");
        // No endpoint yet: the SDK's error is caught and the list is empty.
        assertEquals(Collections.emptyList(), CredentialSerialNumbers.list());

        // The invitation is added under the undashed code, while endpointSetup below passes the
        // dashed form of the same characters.
        OrigoMobileKeys.addInvitation("PLMKOKNJIUHBYGVT",
                new OrigoMobileKey("Lobby", "1001", null, "S1"),
                new OrigoMobileKey("Gym", "1002", null, null));
        // Both callbacks are empty; the result is checked only through the list.
        api.getMobileKeys().endpointSetup(new OrigoMobileKeysCallback() {
            public void handleMobileKeysTransactionCompleted() { }
            public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) { }
        }, "PLMK-OKNJ-IUHB-YGVT");
        // Runs whatever the endpoint setup posted to the main looper, so that setup has finished
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A key without a serial number is listed as "".
        assertEquals(Arrays.asList("S1", ""), CredentialSerialNumbers.list());
    }
}
