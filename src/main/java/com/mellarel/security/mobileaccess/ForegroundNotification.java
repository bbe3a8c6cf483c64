package com.mellarel.security.mobileaccess;

/**
 * Represents the data required to display a notification at the top of the user's screen.
 */
class ForegroundNotification {

    private final String mChannelId;
    private final int mIconId;
    private final String mBody;
    /**
     * All fields are set once, without validation, so null values are stored as given.
     */
    private final int mColorArgb;
    
    /**
     * @param channelId The notification channel ID
     * @param iconId The resource ID for the notification icon
     * @param body The body of the notification
     * @param colorArgb The notification background color, including alpha.
     */
    public ForegroundNotification(String channelId, int iconId, String body, int colorArgb) {
        mChannelId = channelId;
        mIconId = iconId;
        mBody = body;
        // Packed ARGB, with alpha in the high byte.
        mColorArgb = colorArgb;
    }

    /**
     * @return The body message for the notification
     */
    public String getBody() {
        return mBody;
    }

    /**
     * @return The channel ID for the notification
     */
    public String getChannelId() {
        return mChannelId;
    }

    /**
     * @return The Android background colour for the notification
     */
    public int getColorArgb() {
        return mColorArgb;
    }

    /**
     * @return The Android resource ID for the icon to use
     */
    public int getIcon() {
        return mIconId;
    }
}
