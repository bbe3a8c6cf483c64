/*
 * fromString compares each constant's key with equals in declaration order, so matching is
 * case-sensitive: "user" gives USER, while "User" or null falls back.
 */
package com.dalteza.fusionapplication.data.model.response;

/**
 * A building's setting for a mobile-access feature: always on, always off, or left to the user.
 */
public enum HIDSettingToggle {
    ENABLED("enabled"), DISABLED("disabled"), USER("user");

    public final String key;

    HIDSettingToggle(String key) {
        this.key = key;
    }

    /**
     * An unknown or missing key reads as DISABLED.
     */
    public static HIDSettingToggle fromString(String key) {
        for (HIDSettingToggle toggle : values()) {
            if (toggle.key.equals(key)) {
                return toggle;
            }
        }
        return DISABLED;
    }
}
