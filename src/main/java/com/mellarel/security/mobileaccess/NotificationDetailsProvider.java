/*
 * Supplies the notification details to show for a given reader.
 */
package com.mellarel.security.mobileaccess;

interface NotificationDetailsProvider {
    NotificationDetails getNotificationDetails(Reader reader);
}
