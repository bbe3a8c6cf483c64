/*
 * Sends poll analytics events through AnalyticsTracker. Each static method returns silently when
 * the context is null; otherwise it puts the poll id and name into a Bundle and logs the event
 * under the POLLS category, with the id as a decimal string label. Poll 42 is thus logged with
 * label "42" and POLL_ID 42. The methods differ only in event name, and logPollClosed also records
 * whether an answer was submitted.
 */
package polls;

import android.content.Context;
import android.os.Bundle;

import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;

/**
 * Abstract with only static members, so callers use it without creating instances.
 */
public abstract class PollAnalytics {
    public static void logPollDismissed(Context context, int pollId, String pollName) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EventParameter.POLL_ID.getKey(), pollId);
        bundle.putString(EventParameter.POLL_NAME.getKey(), pollName);
        AnalyticsTracker.logEvent(context, EventName.POLLS_DISMISSED.getKey(), EventCategory.POLLS.getKey(), String.valueOf(pollId), bundle);
    }

    /**
     * Adds ANSWER_SUBMITTED so that closes with and without an answer can be told apart within the
     * same event name.
     */
    public static void logPollClosed(Context context, int pollId, String pollName, boolean answerSubmitted) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EventParameter.POLL_ID.getKey(), pollId);
        bundle.putString(EventParameter.POLL_NAME.getKey(), pollName);
        bundle.putBoolean(EventParameter.ANSWER_SUBMITTED.getKey(), answerSubmitted);
        AnalyticsTracker.logEvent(context, EventName.POLLS_CLOSED.getKey(), EventCategory.POLLS.getKey(), String.valueOf(pollId), bundle);
    }

    /**
     * Logged as POLLS_ANSWER_NOW, distinct from the ANSWER_SUBMITTED event name that
     * logAnswerSubmitted uses.
     */
    public static void logAnswerNow(Context context, int pollId, String pollName) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EventParameter.POLL_ID.getKey(), pollId);
        bundle.putString(EventParameter.POLL_NAME.getKey(), pollName);
        AnalyticsTracker.logEvent(context, EventName.POLLS_ANSWER_NOW.getKey(), EventCategory.POLLS.getKey(), String.valueOf(pollId), bundle);
    }

    public static void logAnswerSubmitted(Context context, int pollId, String pollName) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EventParameter.POLL_ID.getKey(), pollId);
        bundle.putString(EventParameter.POLL_NAME.getKey(), pollName);
        AnalyticsTracker.logEvent(context, EventName.ANSWER_SUBMITTED.getKey(), EventCategory.POLLS.getKey(), String.valueOf(pollId), bundle);
    }

    public static void logPollDisplayed(Context context, int pollId, String pollName) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EventParameter.POLL_ID.getKey(), pollId);
        bundle.putString(EventParameter.POLL_NAME.getKey(), pollName);
        AnalyticsTracker.logEvent(context, EventName.POLLS_DISPLAYED.getKey(), EventCategory.POLLS.getKey(), String.valueOf(pollId), bundle);
    }
}
