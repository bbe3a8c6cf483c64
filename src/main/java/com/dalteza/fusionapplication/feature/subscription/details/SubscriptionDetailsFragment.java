/*
 * Shows one subscription, starting from the SubscriptionDetails passed in the arguments and then
 * from whatever the presenter sends back. onCreate builds the model with its two repositories and
 * the presenter. Taps, the card picked on the manage cards screen and a newly added card all go to
 * the presenter, which answers through the SubscriptionDetailsView methods here. The model reaches
 * the presenter only between onViewCreated and onDestroyView. updateSubscriptionDetails and the
 * four status methods share statusText, so the presenter must call one of them synchronously
 * inside showStatusDetails for the status line to appear.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.payment.CardModel;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode;
import com.dalteza.fusionapplication.feature.subscription.history.SubscriptionHistoryFragment;
import com.london.fenchurch.R;

import app.binding.SubscriptionBinding;
import dagger.hilt.android.AndroidEntryPoint;
import dialog.DialogActionListener;
import kotlin.Unit;

/**
 * A subscription's name, cost and dates, its status, the card it is paid with (which can be
 * changed to another of the user's cards) and a cancel button; the presenter drives it.
 */
@AndroidEntryPoint
public class SubscriptionDetailsFragment extends Hilt_SubscriptionDetailsFragment implements SubscriptionDetailsView {

    /**
     * Arguments key under which newInstance stores the details and onCreate reads them back.
     */
    private static final String DETAILS_KEY = "subscription_details";

    /** Set by SubscriptionDetailsFragmentInjector. */
    HostApi hostApi;

    /**
     * Made in onCreate, so it outlives a destroyed and recreated view of the same fragment.
     */
    private SubscriptionDetailsPresenter presenter;
    /**
     * Non-null only from onCreateView to onDestroyView; only updateSubscriptionDetails checks it,
     * and the other view methods expect a live view.
     */
    private SubscriptionBinding binding;
    /**
     * Status line for the current update; null when showStatusDetails called none of the status
     * methods, and then only the details text is shown.
     */
    private String statusText;

    /**
     * The details travel in the arguments bundle, so they are still there when the system
     * recreates the fragment.
     */
    public static SubscriptionDetailsFragment newInstance(SubscriptionDetails details) {
        Bundle args = new Bundle();
        args.putSerializable(DETAILS_KEY, details);
        SubscriptionDetailsFragment fragment = new SubscriptionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was made without newInstance.
        SubscriptionDetails details = (SubscriptionDetails) requireArguments().getSerializable(DETAILS_KEY);
        SubscriptionDetailsModel model = new SubscriptionDetailsModel(details, cbreConfig.getBuildingData(),
                new SubscriptionRepository(), new PaymentRepository(hostApi));
        presenter = new SubscriptionDetailsPresenter(this, model);
        // The card picked on the manage cards screen becomes the subscription's card once confirmed.
        getParentFragmentManager().setFragmentResultListener("selected_card", this, (key, result) ->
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
        // replies reach the presenter while there is a view to show them; later ones are dropped
        presenter.model.setListener(presenter);
        // Reads the model's details at tap time, so a refreshed subscription is the one cancelled.
        binding.btnCancel.setOnClickListener(v -> presenter.requestCancel(presenter.model.getDetails()));
        // Opens card management in select mode; the chosen card comes back through the
        // selected_card result registered in onCreate.
        binding.creditCardSelector.setCreditCardSelectorListener(() ->
                ManageCardsFragment.Companion.newInstance(CardEditMode.SELECT).display(requireActivity()));
        binding.addBtn.setOnClickListener(v -> {
            AddCardSheet sheet = AddCardSheet.Companion.newInstance();
            // A card added here only reloads the card list and does not become the subscription's
            // card. Unit.INSTANCE is what the Kotlin listener type needs back from Java.
            sheet.setListener((cardId, last4, brand) -> {
                presenter.loadCreditCards();
                return Unit.INSTANCE;
            });
            sheet.show(getParentFragmentManager(), null);
        });
        binding.tvSubscriptionHistory.setOnClickListener(v ->
                SubscriptionHistoryFragment.newInstance().display(requireActivity()));
        // The stored details fill the screen at once, then the presenter is asked for current
        // ones.
        updateSubscriptionDetails(presenter.model.getDetails());
        presenter.refreshSubscription(presenter.model.getDetails());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the setListener of onViewCreated before the binding is dropped.
        presenter.model.setListener(null);
        binding = null;
    }

    @Override
    public void updateSubscriptionDetails(SubscriptionDetails details) {
        // Ignores updates that arrive without a view, and null details.
        if (binding == null || details == null) {
            return;
        }
        binding.txtSubscriptionName.setText(details.subscriptionName);
        // Cleared first so a status left from the previous update can't carry into this one.
        statusText = null;
        presenter.showStatusDetails(details);
        // The cost comes as a bare amount ("25.00"); the building's currency goes before it.
        String text = getStringFromResourceWrapper(R.string.subscription_details_text,
                cbreConfig.getBuildingData().currencySymbol + details.subscriptionCost, details.startDate, details.renewalDate);
        // For example, an active subscription shows the active status string, a newline, then the
        // details text; with no status set, only the details text shows.
        binding.txtSubscriptionDetails.setText(statusText == null ? text : statusText + "\n" + text);
        presenter.updateCancelButton(details);
        // Each update hides the cancel button; the cards, matched against these details, show it again.
        presenter.loadCreditCards();
    }

    @Override
    public void showApprovedSubscriptionDetails() {
        statusText = getStringFromResourceWrapper(R.string.subscription_status_approved);
    }

    @Override
    public void showPendingSubscriptionDetails() {
        statusText = getStringFromResourceWrapper(R.string.subscription_status_pending);
    }

    @Override
    public void showCanceledSubscriptionDetails() {
        statusText = getStringFromResourceWrapper(R.string.cancelled);
    }

    @Override
    public void showActiveSubscriptionDetails() {
        statusText = getStringFromResourceWrapper(R.string.subscription_status_active);
    }

    /**
     * Greys the button and swaps its label for the given string resource; setCancelButtonEnabled
     * puts back the plain cancel label.
     */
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

    /**
     * Hides any earlier card-not-found error and shows the selector with the card's last four
     * digits.
     */
    @Override
    public void showCreditCardDetails(CardModel card) {
        binding.creditCardError.setVisibility(View.GONE);
        binding.creditCardSelector.setVisibility(View.VISIBLE);
        binding.creditCardSelector.setCardLast4Digits(card.last4);
    }

    @Override
    public void showCancelConfirmDialog(DialogActionListener listener) {
        showConfirmDialog(getStringFromResourceWrapper(R.string.subscription_cancel_confirm), listener);
    }

    @Override
    public void showUpdateCreditCardDialog(String cardType, DialogActionListener listener) {
        showConfirmDialog(getStringFromResourceWrapper(R.string.subscription_change_card_confirm, cardType), listener);
    }

    /**
     * Back and outside taps don't close this dialog, so it ends only through OK or cancel, and
     * each of these reaches the listener.
     */
    private void showConfirmDialog(String message, DialogActionListener listener) {
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener::onPositiveClick)
                .setNegativeButton(R.string.cancel, listener::onNegativeClick)
                .setCancelable(false)
                .show();
    }
}
