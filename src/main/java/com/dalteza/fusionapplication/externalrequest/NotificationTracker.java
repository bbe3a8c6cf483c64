/*
 * Keeps, per category, the ids of badge notifications posted and not yet dismissed, saves them
 * after each change, and reports per-category counts to listeners. The messaging service adds an
 * id when it posts a notification, and the dismiss receiver removes it. cancelNotifications clears
 * a whole category and removes those notifications from the status bar. One shared instance holds
 * the map in memory, and each change writes the whole map back to AppPreferences. If anyone is
 * listening, count updates are then posted to the main thread. Add, remove and cancel all
 * lowercase the category key.
 */
package com.dalteza.fusionapplication.externalrequest;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.Unsubscriber;

public class NotificationTracker {

    public interface CountsListener {
        void onCountsChanged(Map<String, Integer> notificationCounts);
    }

    @SuppressLint("StaticFieldLeak")
    private static NotificationTracker instance;
    private Context appContext;
    private AppPreferences store;
    private NotificationStoreWrapper notificationStore;
    private List listeners;

    /**
     * The instance is created lazily, and the first caller's context supplies the application
     * context and preferences for the rest of the process.
     */
    public static NotificationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationTracker(context);
        }
        return instance;
    }

    private NotificationTracker(Context context) {
        // Only the application context is kept, not the caller's context.
        appContext = context.getApplicationContext();
        store = new AppPreferences(context);
        listeners = new ArrayList();
        // A map that fails to load is replaced by an empty one and written back, so later launches
        // start empty. A stored null also starts empty, but without a write.
        try {
            notificationStore = store.getNotifications();
            if (notificationStore == null) {
                notificationStore = new NotificationStoreWrapper(new HashMap<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            notificationStore = new NotificationStoreWrapper(new HashMap<>());
            saveStore();
        }
    }

    private void init() {
    }

    private void removeListener(CountsListener listener) {
        if (ValidationUtils.hasItems(listeners)) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        // Each listener gets a freshly built count map.
        for (CountsListener listener : (List<CountsListener>) listeners) {
            listener.onCountsChanged(getCounts());
        }
    }

    private void saveStore() {
        store.setNotifications(notificationStore);
        if (ValidationUtils.hasItems(listeners)) {
            // Listeners run on the main thread through a posted task, after the store has been
            // written, whichever thread made the change. With no listeners, nothing is posted.
            new Handler(Looper.getMainLooper()).post(() -> notifyListeners());
        }
        init();
    }

    /*
     * ########################################################################################
     * PUBLIC
     * ########################################################################################
     */

    void addNotification(String category, int notificationId) {
        // "Offers" and "offers" share the key "offers", and a null category fails here. A repeated
        // id is appended again, so it counts twice.
        category = category.toLowerCase();
        if (notificationStore.notifications.containsKey(category)) {
            List<Integer> ids = notificationStore.notifications.get(category);
            if (ids != null) {
                ids.add(notificationId);
            }
        } else {
            List<Integer> ids = new ArrayList<>();
            ids.add(notificationId);
            notificationStore.notifications.put(category, ids);
        }

        saveStore();
    }

    public Map getCounts() {
        HashMap<String, Integer> map = new HashMap<>();
        // Builds a new map of category to stored-id count, so {offers=[12, 34]} gives {offers=2}.
        // Callers get a snapshot, not a live view.
        for (String key : notificationStore.notifications.keySet()) {
            List<Integer> value = notificationStore.notifications.get(key);
            map.put(key, ValidationUtils.hasItems(value) ? value.size() : 0);
        }
        return map;
    }

    /**
     * Clears a specific notification by category and id.
     *
     * @param category Category of the notification.
     * @param id ID of the notification.
     */
    void removeNotification(String category, Integer id) {
        category = category.toLowerCase();
        List<Integer> ids = notificationStore.notifications.get(category);
        if (ids != null) {
            // Because id is an Integer, List.remove(Object) removes the first equal value rather
            // than treating it as an index; an int would remove by position. An emptied category
            // is dropped so getCounts stops reporting it, and the store is saved even when nothing
            // changed.
            ids.remove(id);
            if (ids.size() == 0) {
                notificationStore.notifications.remove(category);
            }
        }
        saveStore();
    }

    /**
     * Clears all notifications for a specific category.
     *
     * @param category Category of the notification to be cleared.
     */
    public void cancelNotifications(String category) {
        category = category.toLowerCase();
        // The category is removed from the map first, then each stored id is cancelled in the
        // status bar. When nothing was stored, the method returns before saving, so listeners are
        // not notified.
        List<Integer> ids = notificationStore.notifications.remove(category);
        if (ValidationUtils.hasItems(ids)) {
            NotificationManager notificationManager = (NotificationManager)
                    appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Integer notificationId : ids) {
                notificationManager.cancel(notificationId);
            }
        } else {
            return;
        }
        saveStore();
    }

    public Unsubscriber addListener(CountsListener listener) {
        listeners.add(listener);
        // Calling the returned Unsubscriber removes the listener; until then the tracker keeps a
        // reference to it.
        return () -> removeListener(listener);
    }
}
