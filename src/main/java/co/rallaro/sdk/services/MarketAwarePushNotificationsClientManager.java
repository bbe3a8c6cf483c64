/*
 * Sets up the push notification client with a context and a sender id.
 */
package co.rallaro.sdk.services;

import android.content.Context;

public interface MarketAwarePushNotificationsClientManager {

    void init(Context context, String senderId);
}
