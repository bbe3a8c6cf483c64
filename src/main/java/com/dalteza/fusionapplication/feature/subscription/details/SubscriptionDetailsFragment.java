package com.dalteza.fusionapplication.feature.subscription.details;

import android.os.Bundle;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.payment.CardModel;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode;
import com.dalteza.fusionapplication.feature.subscription.history.SubscriptionHistoryFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import javax.inject.Inject;

import app.binding.SubscriptionBinding;
import dagger.hilt.android.AndroidEntryPoint;
import dialog.DialogActionListener;

/**
 * One subscription from the profile: its plan, cost and dates, the card it is paid with (which
 * can be changed for another saved card) and cancelling it.
 */
@AndroidEntryPoint
public class SubscriptionDetailsFragment extends Hilt_SubscriptionDetailsFragment implements SubscriptionDetailsView {

    private static final String ARG_DETAILS = "subscription_details";
    private static final String SELECTED_CARD = "selected_card";

    /**
     * Written by SubscriptionDetailsFragmentInjector.
     */
    @Inject
    HostApi hostApi;

    private SubscriptionBinding binding;
    private SubscriptionDetailsPresenter presenter;
    private SubscriptionDetails details;

    public static SubscriptionDetailsFragment newInstance(SubscriptionDetails details) {
        SubscriptionDetailsFragment fragment = new SubscriptionDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DETAILS, details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        details = (SubscriptionDetails) requireArguments().getSerializable(ARG_DETAILS);
        SubscriptionDetailsModel model = new SubscriptionDetailsModel(details, cbreConfig.getBuildingData(),
                new SubscriptionRepository(), new PaymentRepository(hostApi));
        presenter = new SubscriptionDetailsPresenter(this, model);
        model.setListener(presenter);
        // The saved-cards screen reports the card picked for this subscription.
        getParentFragmentManager().setFragmentResultListener(SELECTED_CARD, this, (key, result) ->
                presenter.requestCardChange(result.getString("card_id"), result.getString("last_4")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SubscriptionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (cbreToolbar != null) {
            cbreToolbar.setTitle(getString(R.string.subscription_plan));
        }
        binding.btnCancel.setOnClickListener(v -> presenter.requestCancel(details));
        binding.creditCardSelector.setCreditCardSelectorListener(() ->
                ManageCardsFragment.newInstance(CardEditMode.SELECT).display(requireActivity()));
        binding.tvSubscriptionHistory.setOnClickListener(v ->
                SubscriptionHistoryFragment.newInstance().display(requireActivity()));
        updateSubscriptionDetails(details);
        presenter.refreshSubscription(details);
        presenter.loadCreditCards();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void updateSubscriptionDetails(SubscriptionDetails details) {
        this.details = details;
        if (binding == null) {
            return;
        }
        binding.txtSubscriptionName.setText(details.subscriptionName);
        binding.txtSubscriptionDetails.setText(getString(R.string.subscription_details,
                details.subscriptionCost, details.startDate, details.renewalDate));
        if (details.subscriptionStatus != null) {
            presenter.showStatusDetails(details);
        }
        presenter.updateCancelButton(details);
    }

    private void showStatus(int statusText) {
        if (binding != null) {
            binding.txtSubscriptionName.setText(details.subscriptionName + " (" + getString(statusText) + ")");
        }
    }

    @Override
    public void showApprovedSubscriptionDetails() {
        showStatus(R.string.subscription_status_approved);
    }

    @Override
    public void showPendingSubscriptionDetails() {
        showStatus(R.string.subscription_status_pending);
    }

    @Override
    public void showCanceledSubscriptionDetails() {
        showStatus(R.string.cancelled);
    }

    @Override
    public void showActiveSubscriptionDetails() {
        showStatus(R.string.subscription_status_active);
    }

    @Override
    public void setCancelButtonDisabled(int stringId) {
        binding.btnCancel.setEnabled(false);
        binding.btnCancel.setText(stringId);
    }

    @Override
    public void setCancelButtonEnabled() {
        binding.btnCancel.setEnabled(true);
        binding.btnCancel.setText(R.string.cancel);
    }

    @Override
    public void hideCancelButton() {
        binding.btnCancel.setVisibility(View.GONE);
    }

    @Override
    public void showCancelButton() {
        binding.btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCreditCardProgressBar() {
        binding.creditCardProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCreditCardProgressBar() {
        binding.creditCardProgress.setVisibility(View.GONE);
    }

    @Override
    public void showCreditCardNotFoundError() {
        binding.creditCardError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCreditCardSelector() {
        binding.creditCardSelector.setVisibility(View.GONE);
    }

    @Override
    public void disableCreditCardChange() {
        binding.creditCardSelector.hideChangeButton();
    }

    @Override
    public void showCreditCardDetails(CardModel card) {
        binding.creditCardError.setVisibility(View.GONE);
        binding.creditCardSelector.setVisibility(View.VISIBLE);
        binding.creditCardSelector.setCardLast4Digits(card.last4);
    }

    @Override
    public void showCancelConfirmDialog(DialogActionListener listener) {
        AppUiUtils.showConfirmDialog(requireContext(), getString(R.string.subscription_plan),
                new SpannedString(getString(R.string.subscription_cancel_question)),
                getString(R.string.ok), getString(R.string.cancel), false, listener);
    }

    @Override
    public void showUpdateCreditCardDialog(String cardType, DialogActionListener listener) {
        AppUiUtils.showConfirmDialog(requireContext(), getString(R.string.subscription_plan),
                new SpannedString(getString(R.string.subscription_change_card_question, cardType)),
                getString(R.string.ok), getString(R.string.cancel), false, listener);
    }
}
