/*
 * Builds the SDK's Android notifications and parses incoming push payloads. Each builder reads
 * icon, colour and launcher activity from a NotificationInfo, usually the SDK default. The
 * service, app and battery builders add a tap intent that opens the launcher activity with a
 * launched-from-notification extra set to true. Alerts and debug experience errors are posted as
 * single entries plus a group summary with a fixed id, so entries pile up while the summary is
 * replaced. Push payloads arrive as a Map or a JSON string, and processRemoteNotification turns
 * them into a ProxyAlert or a list of PushNotification objects, which it hands to the component's
 * ProxyEventUtil.
 */
package co.rallaro.sdk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKConstants;
import co.rallaro.sdk.R;
import co.rallaro.sdk.api.ProxyAlert;
import co.rallaro.sdk.api.PushNotification;
import co.rallaro.sdk.services.NotificationInfo;
import co.rallaro.sdk.services.ProxyOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Notification helper for general, app, and push notifications.
 */
public class NotificationUtil {

    // -- Intent Extras
    public static String INTENT_EXTRA_LAUNCHED_FROM_NOTIFICATION = "co.rallaro.sdk.intent.extras.launched_from_notification";

    // -- Notification Ids
    public static int BASIC_NOTIFICATION_ID = 1234;

    // -- Experience notification
    private static int NOTIFICATION_ID = 10000;


    /**
     * A minimal low-priority notification on the channel named by the app id, with no title, text,
     * icon or tap action.
     */
    public static Notification getBasicNotification(Context context) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ProxySDK.getAppId())
                .setPriority(Notification.PRIORITY_LOW);
        return notificationBuilder
                .build();
    }


    // -- General Notifications
    public static Notification getServiceNotification(Context context, String title, String message, boolean autocancel, boolean shouldShowSendFeedbackAction) {
        // Delegates with the SDK's default NotificationInfo, so both overloads build the same
        // notification from the same arguments.
        return getServiceNotification(context, title, message, autocancel, shouldShowSendFeedbackAction, ProxySDK.getDefaultNotificationInfo());
    }

    public static Notification getServiceNotification(Context context, String title, String message, boolean autocancel, boolean shouldShowSendFeedbackAction, NotificationInfo notificationInfo) {
        Intent toLaunch = new Intent(context, notificationInfo.getLauncherActivity());

        // The extra lets the opened activity tell that it was started from a notification. The
        // same Bundle is reused for the feedback intent below.
        Bundle args = new Bundle();
        args.putBoolean(INTENT_EXTRA_LAUNCHED_FROM_NOTIFICATION, true);
        toLaunch.putExtras(args);

        // TaskStackBuilder puts the launcher activity's declared parent activities under it, so
        // Back from the opened screen walks up that hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationInfo.getLauncherActivity());
        stackBuilder.addNextIntent(toLaunch);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras. FLAG_IMMUTABLE stops whoever fires it from filling in the wrapped
        // intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Uses the app id as the channel id and minimum priority, which places the entry low in
        // the shade on versions that still honour per-notification priority.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getAppId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        if (autocancel) {
            builder.setAutoCancel(true);
        }

        // The feedback button is added only when NotificationInfo defines a feedback action string
        // and the caller asks for it. If either is missing, the notification has no buttons.
        if (notificationInfo.getIntentActionSendFeedback() != null && shouldShowSendFeedbackAction) {
            // Targets the same launcher activity, but carries the feedback action so the activity
            // can tell a button press from a plain tap on the notification.
            Intent intent = new Intent(notificationInfo.getIntentActionSendFeedback(), null, context, notificationInfo.getLauncherActivity());
            intent.putExtras(args);

            TaskStackBuilder stackBuilderSendFeedback = TaskStackBuilder.create(context);
            stackBuilderSendFeedback.addParentStack(notificationInfo.getLauncherActivity());
            stackBuilderSendFeedback.addNextIntent(intent);
            // Request code 1 keeps this PendingIntent apart from the content one built with code
            // 0.
            PendingIntent pendingIntentSendFeedback = stackBuilderSendFeedback.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Icon id 0 adds the action without an icon.
            builder.addAction(0, context.getString(R.string.action_send_feedback), pendingIntentSendFeedback);
        }

        return builder.build();
    }


    // -- App Notifications
    public static Notification getAppNotification(Context context, String title, String message, boolean autocancel) {
        NotificationInfo notificationInfo = ProxySDK.getDefaultNotificationInfo();

        Intent toLaunch = new Intent(context, notificationInfo.getLauncherActivity());

        Bundle args = new Bundle();
        args.putBoolean(INTENT_EXTRA_LAUNCHED_FROM_NOTIFICATION, true);
        toLaunch.putExtras(args);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationInfo.getLauncherActivity());
        stackBuilder.addNextIntent(toLaunch);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Posted on the alerts channel in the "alerts" group, which getAppSummaryNotification also
        // uses so Android can bundle alerts under that summary. BigTextStyle shows the full
        // message when the entry is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getAlertsChannelId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setGroup("alerts")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        if (autocancel) {
            builder.setAutoCancel(true);
        }

        return builder.build();
    }

    public static Notification getAppSummaryNotification(Context context) {
        NotificationInfo notificationInfo = ProxySDK.getDefaultNotificationInfo();

        // The summary for the "alerts" group has no text and no tap intent. Its title is the
        // alerts channel name, and auto-cancel removes it when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getAlertsChannelId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setContentTitle(ProxySDK.getAlertsChannelName())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setGroup("alerts")
                .setGroupAlertBehavior(2)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        return builder.build();
    }


    public static Notification getBatteryNotification(Context context, String title, String message, String msgExtended) {
        NotificationInfo notificationInfo = ProxySDK.getDefaultNotificationInfo();

        Intent toLaunch = new Intent(context, notificationInfo.getLauncherActivity());
        Bundle args = new Bundle();
        args.putBoolean(INTENT_EXTRA_LAUNCHED_FROM_NOTIFICATION, true);
        toLaunch.putExtras(args);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationInfo.getLauncherActivity());
        stackBuilder.addNextIntent(toLaunch);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Battery channel at high priority with auto-cancel off, so a tap opens the launcher
        // activity but leaves the notification in place. message is the collapsed line and
        // msgExtended the expanded text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getBatteryChannelId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgExtended))
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        return builder.build();
    }


    // -- Push Notifications
    private static final String KEY_TARGET = "target";
    /**
     * The top-level payload keys are alert, events and user. Title and body sit inside the alert
     * value, and id, type, ts and target sit inside each events entry.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_ALERT = "alert";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_EVENT_ID = "id";
    private static final String KEY_EVENT_TYPE = "type";
    private static final String KEY_EVENT_TIMESTAMP = "ts";
    private static final String KEY_USER = "user";
    private static final String KEY_CLIENT = "client";

    /**
     * Only records that a client push arrived, tagged "client". No payload is read.
     */
    public static void logRemoteNotificationReceived() {
        Timber.d( "onMessageReceived: -- isClientNotification");
        ProxySDK.getComponent().answersUtil().logPushNotificationReceived(KEY_CLIENT);
    }

    /**
     * True only when the payload's user value matches the current user id, ignoring case. Null
     * data, any other type, an empty map or string, a map without user, unparsable JSON or a
     * missing user value all give false.
     */
    public static boolean isNotificationForCurrentUser(Object data) {
        if (data == null) { return false; }

        JSONObject jsonObject = null;
        if (data instanceof Map) {
            Map map = (Map) data;
            // A map without a user key is not converted, so the method falls through to false
            // without building a JSON object.
            if (map.size() > 0 && map.containsKey(KEY_USER)) {
                jsonObject = new JSONObject((Map) data);
            }

        } else if (data instanceof String) {
            String payload = (String) data;
            if (!payload.isEmpty()) {
                try {
                    jsonObject = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsonObject != null) {
            try {
                // For string payloads, getString is the only check that user exists; it throws
                // when the key is absent, and the catch turns that into false. A null current user
                // id makes equalsIgnoreCase return false.
                String user = jsonObject.getString(KEY_USER);
                Timber.d("isForCurrentUser is for current user: %s", user.equalsIgnoreCase(ProxySDK.getComponent().userId()));
                return (user.equalsIgnoreCase(ProxySDK.getComponent().userId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Alert and events are handled independently, so a payload with both keys yields an in-app
     * alert first and then an events batch. Once both objects are built, a JSON error in the alert
     * section does not stop the events section.
     */
    public static void processRemoteNotification(Object data) {
        if (data == null) { return; }

        JSONObject jsonObjectAlert = null;
        JSONObject jsonObjectEvents = null;

        if (data instanceof Map) {
            Map map = (Map) data;
            // Both objects wrap the whole map; the matching key is read out of it below.
            if (map.containsKey(KEY_ALERT)) {
                jsonObjectAlert = new JSONObject((Map) data);
            }

            if (map.containsKey(KEY_EVENTS)) {
                jsonObjectEvents = new JSONObject((Map) data);
            }
        } else if (data instanceof String) {
            String payload = (String) data;
            if (!payload.isEmpty()) {

                try {
                    // The key test is a substring match on the whole text; for example, a body
                    // value containing the word "events" also selects the events branch, and
                    // getString below then throws and is caught. Both parses share one try, so a
                    // malformed string skips both sections.
                    if (payload.contains(KEY_ALERT)) {
                        jsonObjectAlert = new JSONObject(payload);
                    }

                    if (payload.contains(KEY_EVENTS)) {
                        jsonObjectEvents = new JSONObject(payload);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsonObjectAlert != null) {
            Timber.d("onMessageReceived: -- isProxyAlertMessage");
            ProxySDK.getComponent().answersUtil().logPushNotificationReceived(KEY_ALERT);
            try {
                // The alert value is read as a string and parsed again, so it may be given as a
                // nested object or as JSON-encoded text. A missing title or body becomes an empty
                // string.
                JSONObject jsonAlert = new JSONObject(jsonObjectAlert.getString(KEY_ALERT));
                String title = jsonAlert.optString(KEY_TITLE);
                String body = jsonAlert.optString(KEY_BODY);

                ProxySDK.getComponent().proxyEventUtil().onProxyAlert(new ProxyAlert(title, body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObjectEvents != null) {
            Timber.d("onMessageReceived: -- isProxyEventsMessage");
            ProxySDK.getComponent().answersUtil().logPushNotificationReceived(KEY_EVENTS);
            try {
                // The events value is parsed again in the same way. If any entry is not an object,
                // getJSONObject throws and the whole batch is dropped, because
                // handlePushNotifications runs only after the loop ends.
                JSONArray jsonArray = new JSONArray(jsonObjectEvents.getString(KEY_EVENTS));
                List<PushNotification> pushNotificationList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonEventObj = jsonArray.getJSONObject(i);

                    // Missing fields become empty strings rather than null, so an event without a
                    // target reaches ProxyEventUtil with "" as its target.
                    String eventId = jsonEventObj.optString(KEY_EVENT_ID);
                    String eventType = jsonEventObj.optString(KEY_EVENT_TYPE);
                    String eventTimestamp = jsonEventObj.optString(KEY_EVENT_TIMESTAMP);
                    String eventTarget = jsonEventObj.optString(KEY_TARGET);

                    pushNotificationList.add(new PushNotification(eventId, eventType, eventTarget, eventTimestamp));
                }

                Timber.d("onMessageReceived: -- isProxyEventsMessage for %d events", pushNotificationList.size());
                ProxySDK.getComponent().proxyEventUtil().handlePushNotifications(pushNotificationList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps known error codes to fixed text and puts the error type in front. For example, type T
     * with code UNKNOWN and number 7 gives "ErrorType: T - ErrorType: UNKNOWN Code: 7", while an
     * unlisted code gives "ErrorType: T - Error: " followed by the code's name. The numeric code
     * appears only in the UNKNOWN case.
     */
    private static String getExperienceMessage(ProxyOperation.OperationErrorType operationErrorType, ProxyOperation.OperationErrorCode operationErrorCode, int code) {
        String message = "ErrorType: UNKNOWN Code: " + code;
        switch (operationErrorCode) {
            case ERROR_WRITING_INVALID_TOKEN:
                message = "Error writing invalid token";
                break;
            case ERROR_WRITING_EXPIRED_TOKEN:
                message = "Error writing expired token";
                break;
            case ERROR_WRITING_DEVICE_NOT_READY:
                message = "Error writing - device not ready";
                break;
            case ERROR_READING_DEVICE_NOT_READY:
                message = "Error reading - device not ready";
                break;
            case ERROR_READING_NOT_CONNECTED:
                message = "Error reading - device not connected";
                break;
            case UNKNOWN:
                break;
            default:
                message = "Error: " + operationErrorCode.toString();
                break;
        }

        return "ErrorType: " + operationErrorType.toString() + " - " + message;
    }

    private static Notification getExperienceNotification(Context context, String title, String message, String msgExtended) {
        NotificationInfo notificationInfo = ProxySDK.getDefaultNotificationInfo();

        // Experience channel in the "experience" group. The title is the caller's description, the
        // collapsed text is the error type name and the expanded text is the full message; no tap
        // intent or auto-cancel is set.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getExperienceChannelId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setGroup("experience")
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgExtended))
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        return builder.build();
    }

    private static Notification getExperienceSummaryNotification(Context context) {
        NotificationInfo notificationInfo = ProxySDK.getDefaultNotificationInfo();

        // The fixed string-resource title and the "experience" group tie this summary to the
        // entries built by getExperienceNotification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ProxySDK.getExperienceChannelId())
                .setSmallIcon(notificationInfo.getSmallIcon())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setGroup("experience")
                .setContentTitle(context.getString(R.string.experience_notification_title))
                .setGroupAlertBehavior(2)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, notificationInfo.getColor()));

        return builder.build();
    }

    public static void showExperienceNotification(String desc, ProxyOperation.OperationErrorType operationErrorType, ProxyOperation.OperationErrorCode operationErrorCode, int code) {
        // Debug only: nothing is posted unless the debug notifications setting is on.
        boolean notificationSetting = ProxySDK.getComponent().debugNotificationsSetting().get();
        if (notificationSetting == false) { return; }

        Context context = ProxySDK.getComponent().context();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The counter starts at 10000, so the first call posts id 10001, the next 10002, and
            // so on. The summary below always reuses one constant id and replaces its earlier
            // copy.
            NOTIFICATION_ID += 1; // So we can send more than one notification at a time
            notificationManager.notify(NOTIFICATION_ID, NotificationUtil.getExperienceNotification(context, desc, operationErrorType.name(), getExperienceMessage(operationErrorType, operationErrorCode, code)));
            notificationManager.notify(ProxySDKConstants.NOTIFICATION_EXPERIENCE_ID, NotificationUtil.getExperienceSummaryNotification(context));
        }
    }
}
