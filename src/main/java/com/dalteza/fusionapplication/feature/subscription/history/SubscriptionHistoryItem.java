package com.dalteza.fusionapplication.feature.subscription.history;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

/**
 * SubscriptionHistoryItem simply stores information related to a particular subscription
 * fetched by {@link SubscriptionHistoryFragment}.
 * */
public class SubscriptionHistoryItem extends BaseItem {
    /**
     * Passed to the receipt with Bundle.putSerializable, so every field must stay serializable.
     */
    public String subscriptionDate;
    public int subscriptionId;
    public String subscriptionCost;
    public String cardType;
    public String lastFourDigits;
    public String subscriptionName;
    public String cardId;
}
