package com.dalteza.fusionapplication.feature.vms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalteza.fusionapplication.common.base.ResourceProvider;
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet;
import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.Result;
import com.dalteza.fusionapplication.data.Success;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.model.response.vms.AccessibleHour;
import com.dalteza.fusionapplication.data.model.response.vms.RequestSuccessResponse;
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings;
import com.dalteza.fusionapplication.data.repository.VisitorRepository;
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsViewModel;
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestViewModel;
import com.dalteza.fusionapplication.feature.vms.request.view.VisitorDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.network.Resource;
import kotlin.coroutines.Continuation;
import state.ConfirmationState;

/** Visitor invitations sent from the request form and cancelled from their details, as the backend receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VmsInvitationTest {
    /** The app's transport to its backend: records the call and answers what the test sets. */
    static class RecordingHostApi implements HostApi {
        String action;
        Map<String, ?> data;
        Result<?> reply;

        @Override
        public <T> Object request(String action, Type type, Map<String, ?> data, RequestType requestType, Continuation<? super Result<? extends T>> continuation) {
            this.action = action;
            this.data = data;
            return reply;
        }
    }

    @Test
    public void visitorsAndFloorsReachTheBackendAndTheConfirmationOpens() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceProvider resources = new ResourceProvider() {
            @Override public String getFormattedString(int id, Object... args) { return context.getString(id, args); }
            @Override public String getPluralFormattedString(int id, int count, Object... args) { return context.getResources().getQuantityString(id, count, args); }
            @Override public String getString(int id) { return context.getString(id); }
            @Override public int getColor(int id) { return context.getColor(id); }
        };
        RecordingHostApi api = new RecordingHostApi();
        api.reply = new Success<>(new RequestSuccessResponse("42", "Invitation sent"));
        VmsRequestViewModel viewModel = new VmsRequestViewModel(resources, new DateFormats(null, null, null, null, null), new VisitorRepository(api));
        List<AccessibleHour> hours = new ArrayList<>();
        for (int day = 0; day < 7; day++) hours.add(new AccessibleHour(null, day, "00:00", "23:59", false, false));
        viewModel.loadSettings(new VisitorSettings("Tower", "1 Street", null, null, null, "Terms", 5, 14, 14,
                Collections.singletonList(new VisitorSettings.Floor("3", "Level 3")), hours, hours));

        viewModel.onVisitorsSelected(Arrays.asList(new MultiSelectBottomSheet.Selectable("3", "Level 3", true), new MultiSelectBottomSheet.Selectable("4", "Level 4", false)));
        viewModel.submit("Visitors", "2026-12-15", "09:00", "2026-12-15", "17:00",
                Collections.singletonList(new VisitorDetailsView.Details("Ann Lee", "ann@example.com", "Acme")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("acxCreateVisitor", api.action);
        assertEquals(Collections.singletonList(3), api.data.get("floors"));
        assertEquals("2026-12-15", api.data.get("arrival_date"));
        assertEquals(Collections.singletonList(Map.of("name", "Ann Lee", "email", "ann@example.com", "company_name", "Acme")), api.data.get("visitors"));
        Resource<?> state = viewModel.getStateLiveData().getValue();
        assertTrue(String.valueOf(state), ((Resource.Success<?>) state).getData() instanceof ConfirmationState);
        assertTrue(((ConfirmationState) ((Resource.Success<?>) state).getData()).getModel().getSubtitle().contains("42"));
    }

    @Test
    public void cancellingAnInviteSendsItsIdAndReportsTheReply() {
        RecordingHostApi api = new RecordingHostApi();
        api.reply = new Success<>(new RequestSuccessResponse("7", "Invitation cancelled"));
        VmsInvitationDetailsViewModel viewModel = new VmsInvitationDetailsViewModel(new VisitorRepository(api));

        viewModel.cancelInvite(7);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("acxCancelInvite", api.action);
        assertEquals(7, api.data.get("id"));
        assertEquals(new Resource.Success<>("7"), viewModel.getResource().getValue());
    }
}
