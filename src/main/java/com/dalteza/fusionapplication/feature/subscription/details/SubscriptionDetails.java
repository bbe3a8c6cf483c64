/*
 * Carries one subscription's state between the network responses, the model and the view. It is
 * Serializable so it can be stored or passed as a whole.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;

import java.io.Serializable;

public class SubscriptionDetails implements Serializable {

    public int subscriptionId;
    public String subscriptionName;
    public String lastFourDigits;
    public String cardType;
    /**
     * Compared without regard to case against card ids when matching the stored card or checking
     * whether the user picked a different one.
     */
    public String cardId;
    public String subscriptionCost;
    public String startDate;
    public String renewalDate;
    public SubscriptionRepository.SubscriptionStatus subscriptionStatus;
}
