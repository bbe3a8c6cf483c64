/*
 * Carries one subscription history entry as parsed by Gson and copies it field by field into a
 * SubscriptionHistoryItem, with no conversion of any value.
 */
package com.dalteza.fusionapplication.data.model.response.subscription;

import com.dalteza.fusionapplication.feature.subscription.history.SubscriptionHistoryItem;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionHistoryResponse implements Serializable {
    @SerializedName("subscription_id")
    public int id;

    @SerializedName("subscription_name")
    public String name;

    @SerializedName("date")
    public String date;

    @SerializedName("cost")
    public String cost;

    @SerializedName("card_id")
    public String cardId;

    @SerializedName("card_type")
    public String cardType;

    @SerializedName("last4")
    public String lastFourDigits;

    /**
     * Renames as it copies: id becomes subscriptionId, name becomes subscriptionName and the JSON
     * date becomes subscriptionDate. Null strings pass through unchanged.
     */
    public SubscriptionHistoryItem mapToSubscriptionModel() {
        SubscriptionHistoryItem item = new SubscriptionHistoryItem();
        item.subscriptionId = id;
        item.subscriptionName = name;
        item.subscriptionDate = date;
        item.subscriptionCost = cost;
        item.cardId = cardId;
        item.cardType = cardType;
        item.lastFourDigits = lastFourDigits;
        return item;
    }
}
