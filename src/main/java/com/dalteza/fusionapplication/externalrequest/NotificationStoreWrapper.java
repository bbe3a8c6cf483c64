/*
 * Serializable holder for the category-to-notification-ids map that NotificationTracker loads from
 * and saves to AppPreferences.
 */
package com.dalteza.fusionapplication.externalrequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NotificationStoreWrapper implements Serializable {
    final HashMap<String, List<Integer>> notifications;

    NotificationStoreWrapper(HashMap<String, List<Integer>> notifications) {
        this.notifications = notifications;
    }
}
