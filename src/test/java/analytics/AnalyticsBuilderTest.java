/*
 * Checks that the tracker built by AnalyticsBuilder passes every call to each added tracker, in
 * the order they were added, and to no tracker of another builder. The recording trackers append
 * one string per call to one shared list, so a single list assertion covers fan-out, order and
 * isolation.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Pair;
import analytics2.AppCenterAnalyticsConfig;
import app.analytics.EventTracker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsBuilderTest {

    @Test
    public void builtTrackerForwardsEachCallToEveryAddedTrackerInOrder() {
        // Shared by every recorder, including the other builder's, so any stray forward would
        // appear here.
        List<String> calls = new ArrayList<>();
        AppCenterAnalyticsConfig config =
                new AppCenterAnalyticsConfig(RuntimeEnvironment.getApplication(), "secret", false);
        AnalyticsBuilder builder = AnalyticsFactory.create(config)
                .addTracker(recorder("first", calls))
                .addTracker(recorder("second", calls));
        // a builder of its own never reaches the trackers of this one
        AnalyticsFactory.create(config).addTracker(recorder("other", calls)).getTracker();

        EventTracker tracker = builder.getTracker();
        tracker.trackEvent("Booking", "Confirm", new Pair<>("room", "4A"));
        tracker.trackAction("Booking", "Cancel");

        // Each entry ends with the param count: the event carried one Pair, giving 1, and the
        // action none, giving 0. Both trackers see a call before the next call starts.
        assertEquals(List.of("first event Booking Confirm 1", "second event Booking Confirm 1",
                "first action Booking Cancel 0", "second action Booking Cancel 0"), calls);
    }

    /**
     * Builds a tracker that logs "name kind category action paramCount" for each call.
     */
    private static EventTracker recorder(String name, List<String> calls) {
        return new EventTracker() {
            @Override public void trackEvent(String category, String action, Pair... params) {
                calls.add(name + " event " + category + " " + action + " " + params.length);
            }

            @Override public void trackScreen(String category, String action, Pair... params) {
                calls.add(name + " screen " + category + " " + action + " " + params.length);
            }

            @Override public void trackAction(String category, String action, Pair... params) {
                calls.add(name + " action " + category + " " + action + " " + params.length);
            }
        };
    }
}
