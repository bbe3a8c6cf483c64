/*
 * Unit-tests the invitation details view model's cancel call with a recording HostApi in place of
 * the network, so the test can read back the call's action and data and set the reply itself. The
 * view model is built over a VisitorRepository that wraps this transport. Idling the main looper
 * lets the view model's asynchronous work run before the assertions.
 */
package com.dalteza.fusionapplication.feature.vms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.Result;
import com.dalteza.fusionapplication.data.Success;
import com.dalteza.fusionapplication.data.model.response.vms.RequestSuccessResponse;
import com.dalteza.fusionapplication.data.repository.VisitorRepository;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.Map;

import app.network.Resource;
import kotlin.coroutines.Continuation;

/** Visitor invitations cancelled from their details, as the backend receives them (sending one: VmsScreensTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VmsInvitationTest {
    /** The app's transport to its backend: records the call and answers what the test sets. */
    static class RecordingHostApi implements HostApi {
        String action;
        Map<String, ?> data;
        Result<?> reply;

        /**
         * Returning the reply itself, rather than Kotlin's suspension marker, makes the suspend
         * call finish at once with that value; the continuation is never used.
         */
        @Override
        public <T> Object request(String action, Type type, Map<String, ?> data, RequestType requestType, Continuation<? super Result<? extends T>> continuation) {
            this.action = action;
            this.data = data;
            return reply;
        }
    }

    @Test
    public void cancellingAnInviteSendsItsIdAndReportsTheReply() {
        RecordingHostApi api = new RecordingHostApi();
        api.reply = new Success<>(new RequestSuccessResponse("7", "Invitation cancelled"));
        VmsInvitationDetailsViewModel viewModel = new VmsInvitationDetailsViewModel(new VisitorRepository(api));

        viewModel.cancelInvite(7);
        // Runs pending main-looper work, so the cancel call and its reply are handled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The id goes out as the Integer 7 under the key id, and the reply's id string "7" becomes
        // the resource's success value.
        assertEquals("acxCancelInvite", api.action);
        assertEquals(7, api.data.get("id"));
        assertEquals(new Resource.Success<>("7"), viewModel.getResource().getValue());
    }
}
