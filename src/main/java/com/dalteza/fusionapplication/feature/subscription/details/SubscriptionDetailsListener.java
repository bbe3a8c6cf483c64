/*
 * Results of the model's network calls, delivered by the callback classes. Each request gets one
 * success method and one error method here.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import java.util.List;

interface SubscriptionDetailsListener {

    void onDetailsRetrieved(SubscriptionDetails subscriptionDetails);

    void onCancelError();

    /**
     * Only CardsCallback passes the error message on.
     */
    void onCardError(String message);

    void onActivated(SubscriptionDetails subscriptionDetails);

    void onRetrieveError();

    void onCardsLoaded(List cards);

    void onActivateError();

    void onCancelled(SubscriptionDetails subscriptionDetails);

}
