/*
 * Mutable holder of host settings. The getters return exactly what the setters stored, with no
 * checks.
 */
package com.dallanex.kastlesdk.config;

/**
 * What the host configures in the SDK: its enterprise type and the BLE service notification.
 * A value left unset keeps the SDK's default.
 */
public class KSConfiguration {

    private int enterpriseType;
    /**
     * A boxed Integer, so it can be null, while the int fields start at 0 when never set.
     */
    private Integer notificationColor;
    private String notificationContentTitle;
    private String notificationBLEServiceContentText;
    /**
     * An Android drawable resource id, 0 when never set.
     */
    private int notificationSmallIconResId;

    public int getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(int enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public Integer getNotificationColor() {
        return notificationColor;
    }

    public void setNotificationColor(Integer notificationColor) {
        this.notificationColor = notificationColor;
    }

    public String getNotificationContentTitle() {
        return notificationContentTitle;
    }

    public void setNotificationContentTitle(String notificationContentTitle) {
        this.notificationContentTitle = notificationContentTitle;
    }

    public String getNotificationBLEServiceContentText() {
        return notificationBLEServiceContentText;
    }

    public void setNotificationBLEServiceContentText(String notificationBLEServiceContentText) {
        this.notificationBLEServiceContentText = notificationBLEServiceContentText;
    }

    public int getNotificationSmallIconResId() {
        return notificationSmallIconResId;
    }

    public void setNotificationSmallIconResId(int notificationSmallIconResId) {
        this.notificationSmallIconResId = notificationSmallIconResId;
    }
}
