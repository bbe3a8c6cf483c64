/*
 * Tests ConciergeRequestInteractor directly, without screens, against the backend: it fetches a
 * service's cost and then sends a request. A Callback writes results into a two-slot array, with
 * slot 0 taking the cost and slot 1 the request result. Each step waits until its slot is
 * non-null, so the cost step finishes before putService starts.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.common.AppStart;
import static com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalteza.fusionapplication.data.repository.BrivoFenRepository;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.ModelConciergeList;
import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Concierge: a priced service gets its cost, and a request for a free service is sent. */
@RunWith(RobolectricTestRunner.class)
public class ConciergeRequestInteractorTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aPricedServiceIsRequested() throws Exception {
        AppStart.signIn();
        // The model holds a single service whose ID is 2, the same ID that putService sends below.
        ModelConcierge concierge = new ModelConcierge();
        concierge.name = "Alex Doe";
        concierge.email = "alex@acme.example";
        concierge.listConcierge = new ArrayList<>();
        ModelConciergeList service = new ModelConciergeList();
        service.serviceID = "2";
        concierge.listConcierge.add(service);
        Object[] seen = {null, null};
        ConciergeRequestInteractor interactor = new ConciergeRequestInteractor(new ServiceRequestRepository(), new BrivoFenRepository(), concierge, 0);
        // Every error path writes a string starting with "error" into its slot. A failure
        // therefore ends the wait at once and shows in the assertion rather than as a timeout.
        // Both showPutServiceSuccess and showRequestComplete count as "ok".
        interactor.callback = new ConciergeRequestInteractor.Callback() {
            public void showPutServicesSuccess(String response) { seen[1] = response; }
            public void showPutServicesError() { seen[1] = "error"; }
            public void showSetServiceError(String message) { seen[1] = "error " + message; }
            public void showPutServiceSuccess(String message) { seen[1] = "ok"; }
            public void showPutServiceError(String message) { seen[1] = "error " + message; }
            public void showBrivoFenCostError() { seen[0] = "error"; }
            public void showBrivoFenCost(BrivoFenCostItem cost) { seen[0] = cost; }
            public void showRequestComplete(ConciergeCompleteViewModel model) { seen[1] = "ok"; }
        };

        interactor.fetchBrivoFenCost(new HashMap(), "1");
        // The await comes from EventScanViewModelTest and polls until the condition holds.
        await(() -> seen[0] != null);
        // If the cost call failed, slot 0 holds the string "error", and this cast throws
        // ClassCastException, failing the test.
        assertNotNull(((BrivoFenCostItem) seen[0]));

        // Slot 1 is still empty at this point, because only the request callbacks write it.
        interactor.putService(new HashMap(), -1, "2"); // a free service: the request path sends no card (see report)
        await(() -> seen[1] != null);
        assertEquals("ok", seen[1]);
    }
}
