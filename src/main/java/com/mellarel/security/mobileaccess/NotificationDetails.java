/*
 * Immutable holder for the notification channel, icon resource, title and body used to build a
 * notification.
 */
package com.mellarel.security.mobileaccess;

class NotificationDetails {

    private final String mNotificationChannel;
    private final int mIcon;
    private final String mTitle;
    private final String mBody;

    public NotificationDetails(final int icon, final String title, final String body) {
        // Delegates with an empty string as the notification channel.
        this("", icon, title, body);
    }

    public NotificationDetails(final String notificationChannel, final int icon, final String title, final String body) {
        mNotificationChannel = notificationChannel;
        mIcon = icon;
        mTitle = title;
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getNotificationChannel() {
        return mNotificationChannel;
    }

    public String getTitle() {
        return mTitle;
    }
}
