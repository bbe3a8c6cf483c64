/*
 * Bundles a subscription id, a SubscriptionRepository.SubscriptionStatus value and a card id in
 * final fields, each set once in the constructor. The card id is a String here, while
 * PutServicesRequest and SetServiceRequest hold it as an int.
 */
package com.dalteza.fusionapplication.data.model.request;

import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;

import java.io.Serializable;

public class SubscriptionRequest implements Serializable {

    public final int subscriptionId;
    public final SubscriptionRepository.SubscriptionStatus subscriptionStatus;
    public final String cardId;

    public SubscriptionRequest(int subscriptionId, SubscriptionRepository.SubscriptionStatus subscriptionStatus, String cardId) {
        this.subscriptionId = subscriptionId;
        this.subscriptionStatus = subscriptionStatus;
        this.cardId = cardId;
    }
}
