/*
 * Screen that loads the user's subscription history, lists it and opens a receipt for a tapped
 * row. onCreate builds a model over a new SubscriptionRepository and a presenter that is both the
 * model's listener and the owner of this fragment as its view. onViewCreated finds the views and
 * then asks the presenter to load. The presenter calls back into showProgressBar, hideProgressBar,
 * showSubscriptionDetails or showNetworkError, so the views must be found before loading starts.
 */
package com.dalteza.fusionapplication.feature.subscription.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.subscription.receipt.SubscriptionReceiptFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.List;

public class SubscriptionHistoryFragment extends CbreFragment
        implements SubscriptionHistoryPresenter.SubscriptionHistoryView, SubscriptionHistoryAdapter.ItemClickListener{

    private RecyclerView rvSubscriptionHistory;
    private ProgressBar progressBar;

    private CustomTextView networkErrorTitle;
    private CustomTextView networkErrorMessage;

    private SubscriptionHistoryPresenter presenter;

    public SubscriptionHistoryFragment() {
        //Empty
    }

    public static SubscriptionHistoryFragment newInstance() {
        return new SubscriptionHistoryFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscription_history, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is set here because onCreate runs before onViewCreated, where loading
        // starts; without it the response callback finds no listener and the result is lost.
        SubscriptionHistoryModel model   = new SubscriptionHistoryModel(
                new SubscriptionRepository());
        this.presenter = new SubscriptionHistoryPresenter(this, model);
        model.setListener(this.presenter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the load below, since the presenter immediately calls showProgressBar,
        // which needs progressBar to be set.
        this.initControls(view);

        // loadHistory runs only inside this callback; if it is not run, neither the progress bar
        // nor the error texts change, as both are driven by the presenter.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.loadHistory();
        });
    }

    private void initControls(View view) {

        rvSubscriptionHistory = view.findViewById(R.id.rv_subscription_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.VERTICAL, false);
        this.rvSubscriptionHistory.setLayoutManager(layoutManager);

        this.progressBar = view.findViewById(R.id.progress_bar);
        this.networkErrorTitle = view.findViewById(R.id.network_err_title);
        this.networkErrorMessage = view.findViewById(R.id.network_err_msg);
    }

    @Override
    public void showSubscriptionDetails(List<SubscriptionHistoryItem> historyItems) {
        // A new adapter is built for every result, so a repeated load replaces the list rather
        // than adding to it.
        SubscriptionHistoryAdapter adapter = new SubscriptionHistoryAdapter(
                this.getContext(), historyItems);
        adapter.setItemClickListener(this);
        this.rvSubscriptionHistory.setAdapter(adapter);
    }

    @Override
    public void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        this.networkErrorTitle.setVisibility(View.VISIBLE);
        this.networkErrorMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(SubscriptionHistoryItem itm) {
        // Hands the tapped item to the receipt screen, which shows it from its arguments without
        // fetching it again.
        SubscriptionReceiptFragment.newInstance(itm).display(getActivity());
    }
}
