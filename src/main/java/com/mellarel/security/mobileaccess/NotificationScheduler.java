package com.mellarel.security.mobileaccess;

import java.util.function.Consumer;

/**
 * Schedules notifications asking the user to unlock.
 */
interface NotificationScheduler {
    /**
     * Schedule an unlock notification for the given reader.
     *
     * @param reader the reader that requires attention
     * @param onComplete callback for the result
     */
    void scheduleUnlockNotification(final Reader reader, final Consumer onComplete);
}
