package app.eventdetails;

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
     * startMillis and endMillis are plain longs, and nothing here requires start to precede end.
     */
    void addBookingToCalendar(String title, String notes, String location, long startMillis, long endMillis);
    void updateFooterButton(String label, boolean enabled, EventSessionStatus eventSessionStatus, EventSession eventSession);
    /**
     * sessions is a raw ArrayList, so its element type goes unchecked; callers and implementations
     * must agree on it.
     */
    void handleFooterButtonClicking(int action, ArrayList sessions, String eventId, String eventName);

    /**
     * sessions is a raw Map, and its key and value types are likewise unchecked.
     */
    void presentCheckoutScreen(BrivoFenCostItem brivoFenCostItem, Map sessions);

    void displayEventCancelDetailScreen(String eventId, String sessionId);

    void presentEventList(List events, EventDetails eventDetails, String eventId, String sessionId);
}
