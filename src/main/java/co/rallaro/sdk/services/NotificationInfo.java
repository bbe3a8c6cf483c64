/*
 * Holds the settings that notifications are built from: icon, title, text, colour, channel name,
 * three notification ids and the activity to launch. Instances are created only through the nested
 * Builder, whose unset fields keep Java defaults: 0 for ints and null for references. The launcher
 * activity is stored as its canonical class name and turned back into a Class on each
 * getLauncherActivity call. intentActionSendFeedback is the only value that can change after
 * construction, and only through its setter, since the Builder never sets it.
 */
package co.rallaro.sdk.services;

import timber.log.Timber;

public class NotificationInfo {

    private int smallIcon;
    private String title;
    private String text;
    /**
     * Stored as a name rather than a Class; getLauncherActivity resolves it with Class.forName.
     */
    private String launcherActivity;
    private String intentActionSendFeedback;
    private int color;
    private int geoFenceNotificationId;
    private int foregroundServiceNotificationId;
    private String notificationChannelName;
    private int appNotificationId;

    public int getAppNotificationId() {
        return appNotificationId;
    }

    public int getColor() {
        return color;
    }

    public int getForegroundServiceNotificationId() {
        return foregroundServiceNotificationId;
    }

    public int getGeoFenceNotificationId() {
        return geoFenceNotificationId;
    }

    public String getIntentActionSendFeedback() {
        return intentActionSendFeedback;
    }

    public void setIntentActionSendFeedback(String intentActionSendFeedback) {
        this.intentActionSendFeedback = intentActionSendFeedback;
    }

    /**
     * Looks the class up again on every call, and returns null after logging when the name does
     * not resolve to a loadable class.
     */
    public Class getLauncherActivity() {
        Class launcherActivityClass = null;
        try {
            launcherActivityClass = Class.forName(launcherActivity);
        } catch (ClassNotFoundException e) {
            Timber.e(new Exception(e), "Could not load class from name (launcher activity class)");
        }
        return launcherActivityClass;
    }

    /**
     * Returns the value given to Builder.setText.
     */
    public String getMessage() {
        return text;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getTitle() {
        return title;
    }

    private NotificationInfo(
            int smallIcon,
            String title,
            String text,
            Class launcherActivity,
            int color,
            int geoFenceNotificationId,
            int foregroundServiceNotificationId,
            String notificationChannelName,
            int appNotificationId) {
        this.smallIcon = smallIcon;
        this.title = title;
        this.text = text;
        // launcherActivity must be set on the Builder before build(), because a null Class makes
        // this line throw NullPointerException.
        this.launcherActivity = launcherActivity.getCanonicalName();
        this.color = color;
        this.geoFenceNotificationId = geoFenceNotificationId;
        this.foregroundServiceNotificationId = foregroundServiceNotificationId;
        this.notificationChannelName = notificationChannelName;
        this.appNotificationId = appNotificationId;
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        private int smallIcon;
        private String title;
        private String text;
        private Class launcherActivity;
        private int color;
        private int geoFenceNotificationId;
        private int foregroundServiceNotificationId;
        private String notificationChannelName;
        private int appNotificationId;

        public NotificationInfo build() {
            return new NotificationInfo(
                    smallIcon,
                    title,
                    text,
                    launcherActivity,
                    color,
                    geoFenceNotificationId,
                    foregroundServiceNotificationId,
                    notificationChannelName,
                    appNotificationId);
        }

        public Builder setAppNotificationId(int appNotificationId) {
            this.appNotificationId = appNotificationId;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setForegroundServiceNotificationId(int foregroundServiceNotificationId) {
            this.foregroundServiceNotificationId = foregroundServiceNotificationId;
            return this;
        }

        public Builder setGeoFenceNotificationId(int geoFenceNotificationId) {
            this.geoFenceNotificationId = geoFenceNotificationId;
            return this;
        }

        public Builder setLauncherActivity(Class launcherActivity) {
            this.launcherActivity = launcherActivity;
            return this;
        }

        public Builder setNotificationChannelName(String notificationChannelName) {
            this.notificationChannelName = notificationChannelName;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
