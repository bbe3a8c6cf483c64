/*
 * A contract that a presenter calls to drive an event details screen, which also shows loading
 * state through BaseContract.LoadingView. The presenter sets the footer button, routes its clicks,
 * opens the checkout, cancel and calendar flows, and shows the event list.
 */
package app.eventdetails;

import adapter.ListItem;
import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.response.events.EventDetails;
import com.dalteza.fusionapplication.data.model.response.events.EventSession;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface EventDetailsView extends BaseContract.LoadingView {
    void showErrorMsg();
    /**
     * Receives the booking's title, notes and location with start and end times given as long
     * values.
     */
    void addBookingToCalendar(String title, String notes, String location, long startMillis, long endMillis);
    void updateFooterButton(String label, boolean enabled, EventSessionStatus eventSessionStatus, EventSession eventSession);
    /**
     * sessions holds the loaded events as ModelEventList; its element type goes unchecked.
     */
    void handleFooterButtonClicking(int action, ArrayList<?> sessions, String eventId, String eventName);

    /**
     * sessions is the booking payload that was priced, keyed by request field.
     */
    void presentCheckoutScreen(BrivoFenCostItem brivoFenCostItem, Map<String, Object> sessions);

    void displayEventCancelDetailScreen(String eventId, String sessionId);

    /**
     * Gives the view its ready list items together with the details and the ids they were loaded
     * for.
     */
    void presentEventList(List<ListItem> events, EventDetails eventDetails, String eventId, String sessionId);
}
