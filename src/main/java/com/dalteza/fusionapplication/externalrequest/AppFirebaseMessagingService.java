/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification and forwards
 * messages and refreshed tokens onward. onMessageReceived picks a title and body, then
 * sendNotification builds the notification through createNotification and sends taps to
 * NotificationActivity with the message data as extras. For badge messages it also resolves a
 * category, records the notification id in NotificationTracker, and attaches a dismiss broadcast
 * that removes that record. onNewToken runs only for an authenticated session and sends the token
 * to the server through NotificationRepository. Both events also pass data to DallanexUtils when
 * the building data marks the user as Dallanex-registered.
 */
package com.dalteza.fusionapplication.externalrequest;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.repository.NotificationRepository;
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.menu.MenuParamsModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.london.fenchurch.R;

import java.util.List;
import java.util.Map;

import app.network.ErrorResponse;

/**
 * Posts incoming push messages as local notifications and passes them and new tokens on to the
 * server and to Dallanex for Dallanex-registered users.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /*
     * ########################################################################################
     * NOTIFICATION HANDLING
     * ########################################################################################
     */

    /**
     * @param context {@link Context}
     * @param title title
     * @param message message
     * @param buildingId title used when no title is given
     * @return {@link androidx.core.app.NotificationCompat.Builder}
     */
    public static NotificationCompat.Builder createNotification(Context context, String title, String message, String buildingId) {

        // A blank title falls back to the buildingId argument, which sendNotification fills with
        // the user's building name. For badge messages the channel id given here is replaced by
        // the badge channel. Priority 0 is NotificationCompat's default priority, and BigTextStyle
        // lets a long message expand past one line.
        return new NotificationCompat.Builder(context, "General notification channel")
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(ValidationUtils.isNotBlank(title) ? title : buildingId)
                .setPriority(0)
                .setAutoCancel(true)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    }

    /**
     * Build a PendingIntent.
     *
     * @param notificationId Notification id
     * @return PendingIntent
     */
    private PendingIntent createOnDismissedIntent(String typeId, int notificationId) {
        Intent intent = NotificationDismissedReceiver.getInstance(this, typeId, notificationId);
        // The notification id goes into the receiver's extras and is also the request code, so
        // each badge notification gets its own broadcast PendingIntent instead of sharing one.
        return PendingIntent.getBroadcast(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows one notification per message. Without a badge the id stays 0, so each unbadged message
     * replaces the previous one shown with id 0. With a badge, a random id in 0..9,999,999 lets
     * several notifications stay visible and be tracked one by one.
     */
    private void sendNotification(Map<String, String> dataMap, boolean showBadge, String title, String messageBody) {
        UserModel userModel = AppUiUtils.getAppSession(this).getUserModel();
        Intent intent = NotificationActivity.getIntent(this, dataMap);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK drops the
        // app's existing task, so a tap always starts fresh from NotificationActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationCompat.Builder notificationBuilder = createNotification(this, title, messageBody, userModel.buildingName);
        int notificationId = 0;
        if (showBadge) {
            notificationId = (int) (Math.random() * 10000000.0d);
            String category = null;
            String categoryString = dataMap.get("category");
            String typeIdString = dataMap.get("typeId");
            // A missing or non-numeric typeId becomes -1, which categoryFor maps to null.
            int typeId = DestinationRouter.parseTypeId(typeIdString);
            if (ValidationUtils.isNotBlank(categoryString)) {
                List<MenuModel> menuItems = ((CbreApplication) getApplicationContext()).getCbreConfig().getMenuItems();
                if (ValidationUtils.isNotBlank(categoryString) && ValidationUtils.hasItems(menuItems)) {
                    // The data category is kept only if a configured menu item has params with
                    // that category (ignoring case) and an action equal to the category derived
                    // from typeId. For example, "Deals" with typeId "112" is kept only when some
                    // item has params.category "deals" and action "offers". A null derived
                    // category never matches.
                    for (MenuModel menuItem : menuItems) {
                        MenuParamsModel paramsModel = menuItem.params;
                        if (paramsModel != null && categoryString.equalsIgnoreCase(paramsModel.category)
                                && menuItem.action.equalsIgnoreCase(DestinationRouter.categoryFor(typeId))) {
                            category = categoryString;
                        }
                    }
                }
            }
            // Otherwise the category comes from typeId alone, so "105" gives "food_and_beverage".
            // An unknown or unparseable typeId leaves it null, and the notification is shown but
            // not counted.
            if (category == null && ValidationUtils.isNotBlank(typeIdString)) {
                category = DestinationRouter.categoryFor(typeId);
            }
            if (category != null) {
                NotificationTracker.getInstance(this).addNotification(category, notificationId);
            }

            // The delete intent fires when the user dismisses the notification, so the tracker can
            // drop this id. The badge channel replaces the general one set in createNotification.
            notificationBuilder
                    .setDeleteIntent(createOnDismissedIntent(category, notificationId))
                    .setChannelId("badge notification channel");
        }

        // The request code matches the notification id, so badge notifications get separate
        // content intents; FLAG_ONE_SHOT lets each be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /*
     * ########################################################################################
     * FIREBASE EVENTS
     * ########################################################################################
     */

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        String messageBody = "";
        String messageTitle = "";

        // The data payload wins. When any data is present, title and body come from its "title"
        // and "description" keys even if a notification payload is also present, and a missing key
        // yields null.
        if (!data.isEmpty()) {
            messageTitle = data.get("title");
            messageBody = data.get("description");
        } else if (notification != null) {
            messageTitle = remoteMessage.getNotification().getTitle();
            messageBody = remoteMessage.getNotification().getBody();
        }
        String showBadgeString = data.get("showBadge");
        // Only the exact lowercase string "true" enables the badge path; "True", "1" or a missing
        // key leave it off.
        boolean showBadge = "true".equals(showBadgeString);
        sendNotification(data, showBadge, messageTitle, messageBody);

        BuildingDataModel buildingDataModel = ((CbreApplication) getApplicationContext()).getCbreConfig().getBuildingData();
        // Dallanex handling runs after the local notification is posted and only for
        // Dallanex-registered users.
        if (buildingDataModel != null && buildingDataModel.isDallanexRegisteredUser) {
            // Dallanex receives the data map's toString form, not the map itself.
            DallanexUtils.handlePushMessage(data.toString());
        }
    }

    /**
     * Called when the Firebase token is updated.
     *
     * @param token The new token.
     */
    @Override
    public void onNewToken(String token) {
        // Nothing is sent for an unauthenticated session, and that includes Dallanex.
        if (ShortcutAndNavUtils.isAuthenticated(((CbreApplication) getApplicationContext()).getCbreConfig())) {
            new NotificationRepository().setNotificationsKey(token, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    onTokenSaved(response);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                }

                void onTokenSaved(String response) {
                }
            });

            BuildingDataModel buildingDataModel = ((CbreApplication) getApplicationContext()).getCbreConfig().getBuildingData();
            if (buildingDataModel != null && buildingDataModel.isDallanexRegisteredUser) {
                DallanexUtils.processPushToken(token);
            }
        }
    }
}
