/*
 * Carries the server's answer for a single subscription, including the card type and last four
 * digits, and converts it into the SubscriptionDetails model. Unlike SubscriptionDetailsResponse,
 * it is Serializable rather than Parcelable and reads the card id as a number.
 */
package com.dalteza.fusionapplication.data.model.response.subscription;

import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetails;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionRetrieveResponse implements Serializable {

    @SerializedName("subscription_id")
    public int subscriptionId;

    @SerializedName("subscription_name")
    public String subscriptionName;

    @SerializedName("status")
    public String subscriptionStatus;

    @SerializedName("cost")
    public String subscriptionCost;

    @SerializedName("renewal_date")
    public String renewalDate;

    @SerializedName("start_date")
    public String startDate;

    /**
     * Parsed as an int here, while SubscriptionDetailsResponse keeps card_id as a String.
     */
    @SerializedName("card_id")
    public int cardId;

    @SerializedName("card_type")
    public String cardType;

    @SerializedName("last4")
    public String cardLastFourDigits;

    public SubscriptionDetails mapToSubscriptionDetails() {
        SubscriptionDetails subscriptionDetails = new SubscriptionDetails();

        // The model stores the card id as text, so the number is converted: a card_id of 42
        // becomes "42", and a reply without card_id leaves the default 0, giving "0".
        subscriptionDetails.cardId = String.valueOf(cardId);
        subscriptionDetails.cardType = cardType;
        subscriptionDetails.lastFourDigits = cardLastFourDigits;
        subscriptionDetails.renewalDate = renewalDate;
        subscriptionDetails.subscriptionId = subscriptionId;
        subscriptionDetails.subscriptionName = subscriptionName;
        subscriptionDetails.subscriptionCost = subscriptionCost;
        // Unknown or absent status text maps to null.
        subscriptionDetails.subscriptionStatus = SubscriptionRepository.SubscriptionStatus.fromString(subscriptionStatus);
        subscriptionDetails.startDate = startDate;
        return subscriptionDetails;
    }
}
