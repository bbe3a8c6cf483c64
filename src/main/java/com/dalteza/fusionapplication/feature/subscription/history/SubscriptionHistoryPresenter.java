package com.dalteza.fusionapplication.feature.subscription.history;

import com.dalteza.fusionapplication.common.base.BaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for {@link SubscriptionHistoryFragment}.
 */
public class SubscriptionHistoryPresenter extends BaseContract
        implements SubscriptionHistoryModel.HistoryResultListener {

    private SubscriptionHistoryView view;
    private SubscriptionHistoryModel model;

    /**
     * Takes the concrete fragment but keeps it only as the view interface.
     */
    SubscriptionHistoryPresenter(SubscriptionHistoryFragment view, SubscriptionHistoryModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Initiate history fetch.
     */
    void loadHistory() {
        // Shown before the request starts, so a result delivered synchronously still hides it
        // afterwards.
        this.view.showProgressBar();
        this.model.loadSubscriptionHistory();
    }

    @Override
    public void onHistoryReceived(ArrayList historyItems) {
        // Both outcomes hide the progress bar first, so it never stays up after a result.
        this.view.hideProgressBar();
        // The raw list of mapped items is passed on as List<SubscriptionHistoryItem> without a
        // check.
        this.view.showSubscriptionDetails(historyItems);
    }

    @Override
    public void onHistoryFailed() {
        this.view.hideProgressBar();
        this.view.showNetworkError();
    }

    interface SubscriptionHistoryView {

        /**
         * Show subscription history fetched from server to the user.
         */
        void showSubscriptionDetails(List<SubscriptionHistoryItem> historyItems);

        /**
         * Show progress bar while network IO is scheduled.
         */
        void showProgressBar();

        /**
         * Hide progress bar once network IO is finished.
         */
        void hideProgressBar();

        /**
         * Inform the user that some network error has occurred.
         */
        void showNetworkError();
    }
}
