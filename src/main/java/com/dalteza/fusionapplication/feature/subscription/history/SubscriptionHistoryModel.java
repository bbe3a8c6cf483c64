package com.dalteza.fusionapplication.feature.subscription.history;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;

import java.util.ArrayList;

/**
 * This model provides data to the {@link SubscriptionHistoryPresenter} responsible for the
 * {@link SubscriptionHistoryFragment} view.
 */
public class SubscriptionHistoryModel extends CbreBaseWrapper {

    private SubscriptionRepository repository;
    /**
     * Package-private so HistoryResponseCallback can read it when results arrive. While null,
     * results are discarded.
     */
    HistoryResultListener listener;

    SubscriptionHistoryModel(SubscriptionRepository repository) {
        this.repository = repository;
    }

    /**
     * Initiates loading of subscription history.
     */
    void loadSubscriptionHistory() {
        // Each call starts a new request with its own callback, so overlapping calls each deliver
        // their own result.
        this.repository.fetchSubscriptionHistory(new HistoryResponseCallback(this));
    }

    void setListener(HistoryResultListener listener) {
        this.listener = listener;
    }

    interface HistoryResultListener {

        /**
         * Subscription history was fetched from server successfully.
         */
        void onHistoryReceived(ArrayList historyItems);

        /**
         * An error was encountered while fetching the history.
         */
        void onHistoryFailed();
    }
}
