/*
 * Books session 11 of event 1 through EventRepository against the services AppStart starts for the
 * class. It then wires a MyEventsPresenter to a MyEventsInteractor and to a MyEventsDisplay that
 * records what the presenter shows. The first load must give one row. Invoking that row's cancel
 * callback leads to showCancellationDialog, which confirms at once by calling cancelBooking, and
 * the test waits for notifyCancellationCompleted. A second load must give an empty list. Results
 * pass through one-element arrays and a list, because the anonymous classes and lambdas can only
 * capture effectively final locals.
 */
package myevents;

import com.dalteza.fusionapplication.common.AppStart;
import static com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.response.DateFormats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ErrorResponse;
import mybookings.MyBookingItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book an event session, see it under my bookings, cancel it from its row, as MyEventsFragment joins them. */
@RunWith(RobolectricTestRunner.class)
public class MyEventsPresenterTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aBookedSessionIsListedAndCancelledFromItsRow() throws Exception {
        AppStart.signIn();
        EventRepository repository = new EventRepository();
        // Null means no answer yet; the callback stores "ok" on success or the error's message on
        // failure.
        Object[] booked = {null};
        Map<String, String> data = new HashMap<>();
        data.put("eventid", "1");
        data.put("sessionid", "11");
        repository.bookEvents(new HashMap<>(data), new ResponseCallback<Object>() {
            public void onSuccess(Object reply) { booked[0] = "ok"; }
            public void onError(ErrorResponse error) { booked[0] = error.message; }
        });
        // await polls the condition until it holds. An onError whose message is null leaves booked
        // null, so the test keeps waiting.
        await(() -> booked[0] != null);
        assertEquals("ok", booked[0]);

        // Every presentMyBookingsList call appends one list, so its size counts completed loads.
        List<List<MyBookingItem>> lists = new ArrayList<>();
        EventCancellationResponse[] cancelled = {null};
        MyEventsInteractor interactor = new MyEventsInteractor(repository);
        // The display is built before the presenter exists, yet its dialog callback must reach the
        // presenter; this array carries it.
        MyEventsPresenter[] presenter = {null};
        MyEventsDisplay display = new MyEventsDisplay() {
            public void showLoading() {}
            public void hideLoading() {}
            // Any error toast fails the test at once, with the toast's text as the message.
            public void showErrorToast(String message) { throw new AssertionError(message); }
            public void showCancellationDialog(String title, String eventId, String sessionId, String sessionTime) {
                // The title is dropped; only the event id, session id and session time reach
                // cancelBooking.
                presenter[0].cancelBooking(eventId, sessionId, sessionTime); // the dialog's confirm
            }
            public void presentMyBookingsList(List<MyBookingItem> myEvents) { lists.add(myEvents); }
            public void presentMyBookingDetail(String a, String b, String c, Boolean d) {}
            public void displayEventCancelDetailScreen(String eventName, String sessionTime) {}
            public void notifyCancellationCompleted(EventCancellationResponse response) { cancelled[0] = response; }
        };
        BuildingDataModel building = new BuildingDataModel();
        building.dateFormats = new DateFormats(null, null, null, null, null); // the building's own formats are optional
        presenter[0] = new MyEventsPresenter(display, interactor, building);
        // The presenter and interactor refer to each other, so the interactor gets the presenter
        // only after the presenter is built.
        interactor.attachPresenter(presenter[0]);

        presenter[0].loadMyBookings();
        await(() -> !lists.isEmpty());
        // Exactly one row is required, so the signed-in user must have no other bookings when the
        // test starts.
        assertEquals(1, lists.get(0).size());
        MyBookingItem row = lists.get(0).get(0);
        // The callback is given the row's own image URL, event key, space key and date-time, as a
        // tap on the row would give them.
        row.getOnCancelClick().invoke(row.getImageUrl(), row.getEventKey(), row.getSpaceKey(), row.getDateTime());
        await(() -> cancelled[0] != null);

        presenter[0].loadMyBookings();
        // Waits for the second load; the list must be empty because the only booking was
        // cancelled.
        await(() -> lists.size() == 2);
        assertTrue(lists.get(1).isEmpty());
    }
}
