/*
 * Drives the subscription details screen. User actions go from the view to methods here, which
 * show progress and call the model. Replies return through the SubscriptionDetailsListener
 * methods, which hide progress, store new details in the model and refresh the view. Card-related
 * decisions read the model's current details, so they always use the latest successful response.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.feature.payment.CardModel;
import com.london.fenchurch.R;

import java.util.List;

public class SubscriptionDetailsPresenter extends BaseContract implements SubscriptionDetailsListener {

    final SubscriptionDetailsView view;
    private final boolean stripeEnabled;
    final SubscriptionDetailsModel model;

    SubscriptionDetailsPresenter(SubscriptionDetailsView view, SubscriptionDetailsModel model) {
        this.model = model;
        this.view = view;
        // Captured once here, so enabling Stripe for the building later does not affect this
        // presenter.
        this.stripeEnabled = model.isStripeEnabled();
    }

    /**
     * The model is updated before the view so later card matches and card-change checks use the
     * refreshed card id.
     */
    @Override
    public void onDetailsRetrieved(SubscriptionDetails details) {
        view.hideLoading();
        model.setDetails(details);
        view.updateSubscriptionDetails(details);
    }

    @Override
    public void onCancelError() {
        view.hideLoading();
    }

    /**
     * Hides the card area and shows the not-found error, and shows the cancel button again, which
     * updateCancelButton had hidden.
     */
    @Override
    public void onCardError(String message) {
        view.hideCreditCardProgressBar();
        view.hideCreditCardSelector();
        view.showCreditCardNotFoundError();
        view.showCancelButton();
    }

    @Override
    public void onActivated(SubscriptionDetails details) {
        view.hideLoading();
        model.setDetails(details);
        view.updateSubscriptionDetails(details);
    }

    @Override
    public void onRetrieveError() {
        view.hideLoading();
    }

    void loadCreditCards() {
        view.showCreditCardProgressBar();
        model.loadCards();
    }

    /**
     * Loading stays visible while the dialog is open; CancelConfirmClickListener or the cancel
     * callbacks hide it.
     */
    void requestCancel(SubscriptionDetails details) {
        view.showLoading();
        view.showCancelConfirmDialog(new CancelConfirmClickListener(this, details));
    }

    /**
     * Shows the first card whose id matches the stored card id and stops there; if none match, the
     * not-found error is shown. For example, with stored id "card_ab" a card with id "CARD_AB"
     * matches.
     */
    @Override
    public void onCardsLoaded(List cards) {
        SubscriptionDetails details = model.getDetails();
        view.hideCreditCardProgressBar();
        view.showCancelButton();
        for (Object element : cards) {
            CardModel card = (CardModel) element;
            // String.valueOf turns a null stored id into the text "null", so a null card id does
            // not throw; it simply matches no real card.
            if (card.cardId.equalsIgnoreCase(String.valueOf(details.cardId))) {
                view.showCreditCardDetails(card);

                // Card changes are only allowed when Stripe subscriptions are enabled for the building
                if (!stripeEnabled) {
                    view.disableCreditCardChange();
                }
                return;
            }
        }
        view.hideCreditCardSelector();
        view.showCreditCardNotFoundError();
    }

    /**
     * Picking the card already on the subscription, compared without regard to case, opens no
     * dialog at all.
     */
    void requestCardChange(String cardId, String cardType) {
        SubscriptionDetails details = model.getDetails();
        if (!cardId.equalsIgnoreCase(details.cardId)) {
            view.showUpdateCreditCardDialog(cardType, new CardChangeClickListener(this, details, cardId));
        }
    }

    void refreshSubscription(SubscriptionDetails details) {
        view.showLoading();
        model.loadDetails(details);
    }

    /**
     * ACTIVE enables the button and CANCELLED disables it with the cancelled label. Any other
     * status leaves its state unchanged. In every case the button is then hidden until card
     * loading shows it.
     */
    void updateCancelButton(SubscriptionDetails details) {
        SubscriptionRepository.SubscriptionStatus subscriptionStatus = details.subscriptionStatus;
        if (subscriptionStatus == SubscriptionRepository.SubscriptionStatus.ACTIVE) {
            view.setCancelButtonEnabled();
        } else if (subscriptionStatus == SubscriptionRepository.SubscriptionStatus.CANCELLED) {
            view.setCancelButtonDisabled(R.string.cancelled);
        }
        view.hideCancelButton();
    }

    /**
     * A null status makes the switch throw a NullPointerException. Statuses without a case do
     * nothing.
     */
    void showStatusDetails(SubscriptionDetails details) {
        switch (details.subscriptionStatus) {
            case ACTIVE:
                view.showActiveSubscriptionDetails();
                break;
            case PENDING:
                view.showPendingSubscriptionDetails();
                break;
            case CANCELLED:
                view.showCanceledSubscriptionDetails();
                // A cancelled subscription never allows a card change, whatever the Stripe
                // setting.
                view.disableCreditCardChange();
                break;
            case APPROVED:
                view.showApprovedSubscriptionDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivateError() {
        view.hideLoading();
    }

    /**
     * Same as onActivated, except card changes are also turned off for the now-cancelled
     * subscription.
     */
    @Override
    public void onCancelled(SubscriptionDetails details) {
        view.hideLoading();
        model.setDetails(details);
        view.updateSubscriptionDetails(details);
        view.disableCreditCardChange();
    }
}
