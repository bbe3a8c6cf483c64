/*
 * A callback contract for a cancellation screen, which receives cancellation success, a priced
 * cost item, an error message, a back request, or loaded events with extra values.
 */
package app.eventdetails;

import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse;
import com.dalteza.fusionapplication.data.model.response.events.Events;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;

public interface EventCancelView {

    void onCancelSuccess(EventCancellationResponse eventCancellationResponse);
    void presentCostItem(BrivoFenCostItem brivoFenCostItem);
    void onError(String message);
    void onBack();
    void onEventsLoaded(Events events, String text, Boolean flag, boolean option);
}
