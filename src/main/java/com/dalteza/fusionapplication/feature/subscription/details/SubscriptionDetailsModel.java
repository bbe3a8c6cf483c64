/*
 * Holds the current subscription, the building settings and the two repositories. It turns
 * presenter requests into SubscriptionRequest objects. Every call is asynchronous and hands a new
 * callback that reads this model's listener field when the reply arrives, so setListener must be
 * called before a reply can reach anyone. Replies that come back while the listener is null are
 * dropped.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.request.SubscriptionRequest;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;

public class SubscriptionDetailsModel extends CbreBaseWrapper {

    /**
     * Starts as the value given to the constructor. After that it is replaced only through
     * setDetails, which the presenter calls on each successful retrieve, activate or cancel.
     */
    private SubscriptionDetails details;
    /**
     * Package-private because the callback classes read it directly when a reply arrives.
     */
    SubscriptionDetailsListener listener;
    private BuildingDataModel building;
    private SubscriptionRepository subscriptionRepository;
    private PaymentRepository cardRepository;

    SubscriptionDetailsModel(SubscriptionDetails details,
                             BuildingDataModel building,
                             SubscriptionRepository subscriptionRepository,
                             PaymentRepository cardRepository) {
        this.details = details;
        this.building = building;
        this.subscriptionRepository = subscriptionRepository;
        this.cardRepository = cardRepository;
    }

    /**
     * Sends the subscription's id and its current card with the CANCELLED status; the card stays
     * the same.
     */
    void cancel(SubscriptionDetails details) {
        SubscriptionRequest request = new SubscriptionRequest(details.subscriptionId,
                SubscriptionRepository.SubscriptionStatus.CANCELLED, details.cardId);
        subscriptionRepository.updateSubscription(request, new SubscriptionCancelCallback(this));
    }

    void loadCards() {
        cardRepository.loadTenancyChange(new CardsCallback(this));
    }

    SubscriptionDetails getDetails() {
        return details;
    }

    /**
     * Read once by the presenter's constructor, so a later change to the building data is not seen
     * by an existing presenter.
     */
    boolean isStripeEnabled() {
        return building.enable_stripe_subscription_source;
    }

    /**
     * A retrieve needs only the id, so the status and card fields of the request are left null.
     */
    void loadDetails(SubscriptionDetails details) {
        SubscriptionRequest request = new SubscriptionRequest(details.subscriptionId,
                null, null);
        subscriptionRepository.retrieveSubscription(request, new SubscriptionRetrieveCallback(this));
    }

    public void setListener(SubscriptionDetailsListener listener) {
        this.listener = listener;
    }

    void setDetails(SubscriptionDetails details) {
        this.details = details;
    }

    /**
     * Keeps the subscription id but sends the newly chosen card with an ACTIVE status, so the same
     * update call both switches the card and marks the subscription active.
     */
    void changeCard(SubscriptionDetails details, String cardId) {
        SubscriptionRequest request = new SubscriptionRequest(details.subscriptionId,
                SubscriptionRepository.SubscriptionStatus.ACTIVE, cardId);
        subscriptionRepository.updateSubscription(request, new SubscriptionActivateCallback(this));
    }
}
