/*
 * Checks what MobileAccessTroubleRegisteringViewModel sends and shows when a trouble report is
 * submitted, with the network replaced by RecordingHostApi inside a real MobileAccessRepository.
 * The recorder keeps the last action and payload and returns the reply the test preset. Each
 * submit is therefore followed by idling the main looper before the recorded call and the view
 * model's state are read.
 */
package com.dalteza.fusionapplication.feature.mobileaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalteza.fusionapplication.data.Failure;
import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.Result;
import com.dalteza.fusionapplication.data.Success;
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

import app.network.ErrorResponse;
import app.network.Resource;
import kotlin.coroutines.Continuation;

/** The trouble-registering report from an access screen, as the backend receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TroubleReportTest {
    /** The app's transport to its backend: records the call and answers what the test sets. */
    static class RecordingHostApi implements HostApi {
        /**
         * Only the latest call is kept: each request overwrites action and data.
         */
        String action;
        Map<String, ?> data;
        /**
         * Must be set before each submit, because it is what the request hands back.
         */
        Result<?> reply;

        @Override
        public <T> Object request(String action, Type type, Map<String, ?> data, RequestType requestType, Continuation<? super Result<? extends T>> continuation) {
            this.action = action;
            this.data = data;
            // Returning a value instead of suspending makes the call complete at once with that
            // Result, as Kotlin suspend functions do when they return directly.
            return reply;
        }
    }

    @Test
    public void reportCarriesTheErrorAndProxyCardAndShowsARefusal() {
        RecordingHostApi api = new RecordingHostApi();
        api.reply = new Success(null);
        // The repository is real, so the payload checked below is what it builds from
        // submitDetails' arguments.
        MobileAccessTroubleRegisteringViewModel viewModel = new MobileAccessTroubleRegisteringViewModel(new MobileAccessRepository(api));

        viewModel.submitDetails("Door 3 will not open", "requestProxyAccess", "Access denied", "P-1234");
        // Lets the work the view model posted to the main thread finish before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("requestBuildingAccessHelp", api.action);
        assertEquals("Door 3 will not open", api.data.get("comment"));
        assertEquals("requestProxyAccess", api.data.get("error_code"));
        assertEquals("Access denied", api.data.get("error_message"));
        // The proxy card is sent as a one-entry map under the "Proxy ID" key.
        assertEquals(Collections.singletonMap("Proxy ID", "P-1234"), api.data.get("id_array"));
        assertTrue(viewModel.getState().getValue() instanceof Resource.Success);

        // A blank proxy card is left out, and the backend's refusal reaches the screen.
        api.reply = new Failure(new ErrorResponse(403, "Not allowed"));
        // No error code or message, and a proxy card of a single space.
        viewModel.submitDetails("Still locked out", null, null, " ");
        shadowOf(Looper.getMainLooper()).idle();

        // A blank card still sends id_array, but as an empty map.
        assertEquals(Collections.emptyMap(), api.data.get("id_array"));
        assertEquals("Not allowed", ((Resource.Failure<?>) viewModel.getState().getValue()).getThrowable().getMessage());
    }
}
