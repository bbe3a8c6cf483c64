/*
 * Drives the concierge request screen: populateSubscriptionPlans fills the plan list, selectPlan
 * records the chosen plan, and submit validates the choice and decides how the request continues.
 * If a plan is chosen, submit builds a cost item from that plan's cost and goes straight to
 * payment. If not, it asks the interactor for a cost quote, and the showBrivoFenCost callback
 * routes the request to payment, to setService for "loan" mode, or to putService. The options and
 * orderRef saved by submit are reused by these later callbacks, so submit must run before them.
 * The callback methods move the view between loading, error, toast and completion states.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.data.model.response.brivofen.TaxRate;
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeSubscription;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Purpose : ConciergeRequestPresenter.java is the Presenter class for the concierge request screen
 */

public class ConciergeRequestPresenter extends BaseContract implements ConciergeRequestInteractor.Callback {

    /**
     * Screen operations the presenter calls; the showLoading, hideLoading and showError calls it
     * also makes come from BaseContract.LoadingView.
     */
    interface ConciergeRequestView extends BaseContract.LoadingView {
        /**
         * When reached through showBrivoFenCost without a chosen plan, serviceFrequency is null
         * and selectedPlanId is -1.
         */
        void navigateToCommonPayment(BrivoFenCostItem brivoFenCostItem, String serviceFrequency, int selectedPlanId);

        void navigateToRequestCompleteScreen(ConciergeCompleteViewModel model);

        void onConciergeSubmitSuccess(String orderRef, String message);

        void showSubscriptionPlans();

        void disableSubmitButton();

        void addSubscriptionOptions(ArrayList<QuantityPriceOption> options, String plansHeader);

        void showToast(String message);

        void showAlert(int resourceId);
    }
    private ConciergeRequestView view;
    private ConciergeRequestInteractor interactor;
    /**
     * Index into concierge.listConcierge for the entry being requested, fixed at construction.
     */
    private int conciergeIndex;
    private ModelConcierge concierge;
    /**
     * -1 means no plan has been chosen; selectPlan replaces it.
     */
    private int selectedPlanId = -1;
    /**
     * Frequency of the chosen plan; it stays null until selectPlan finds a subscription with the
     * matching planId.
     */
    private String frequency;
    /**
     * Gates submit: once true, submit skips the cost quote and pays for the plan directly.
     */
    private boolean hasSelectedPlan = false;
    /**
     * Saved by submit so the asynchronous cost callback can pass the same order reference on.
     */
    private String orderRef;
    /**
     * Raw map of form options saved by submit and reused by showBrivoFenCost for setService or
     * putService.
     */
    private HashMap options;


    ConciergeRequestPresenter(ConciergeRequestView view, ConciergeRequestInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
        // The model and position are read once, so later changes in the interactor are not seen by
        // this presenter.
        concierge = interactor.getModelConcierge();
        conciergeIndex = interactor.getPosition();

    }

    //call service from interactor
    private void submitRequest(String userName, String authorization, HashMap options) {
        // Loading stays visible here; only a later callback such as showSetServiceError or
        // showRequestComplete hides it.
        view.showLoading();
        interactor.setService(userName, authorization, options);
    }

    @Override
    public void showSetServiceError(String error) {
        view.hideLoading();
        view.showError(error);
    }

    @Override
    public void showPutServicesSuccess(String message) {
        view.showToast(message);
    }

    @Override
    public void showPutServiceError(String message) {
        view.hideLoading();
        view.showToast(message);
    }

    @Override
    public void showPutServicesError() {
        view.showError(R.string.unexpected_error_msg);
    }

    @Override
    public void showBrivoFenCost(BrivoFenCostItem brivoFenCostItem) {
        // Payment is needed only when the total is positive and at least one pay option is set.
        // For example, totalCost 12.5 with payNow true opens payment, while totalCost 0 falls
        // through to submitting without payment.
        if (brivoFenCostItem.totalCost > 0 && (brivoFenCostItem.payNow || brivoFenCostItem.payLater)) {
            view.hideLoading();
            view.navigateToCommonPayment(brivoFenCostItem, frequency, selectedPlanId);
        } else if (concierge.listConcierge.get(conciergeIndex).mode.equals("loan")) {
            submitRequest(orderRef, concierge.headerText, options);
        } else {
            // Every other mode stores the options under the current plan id (-1 on this path);
            // success arrives in showPutServiceSuccess.
            interactor.putService(options, selectedPlanId, orderRef);
        }
    }

    @Override
    public void showBrivoFenCostError() {
        view.hideLoading();
        view.showError(R.string.generic_error_message);
    }

    @Override
    public void showPutServiceSuccess(String message) {
        view.hideLoading();
        // Reports the orderRef saved by the most recent submit.
        view.onConciergeSubmitSuccess(orderRef, message);
    }

    void loadSubscriptionPlan() {

        // Passes the current selection, which is -1 if selectPlan has not run.
        interactor.loadPutServices(selectedPlanId);

    }

    void selectPlan(int planId) {
        selectedPlanId = planId;
        hasSelectedPlan = true;
        // Every subscription is scanned without stopping early, so when planIds repeat the last
        // match's frequency wins.
        for (ConciergeSubscription subscription : concierge.listConcierge.get(conciergeIndex).subscriptions) {

            if (subscription.planId == selectedPlanId) {
                frequency = subscription.frequency;
            }

        }


    }

    @Override
    public void showRequestComplete(ConciergeCompleteViewModel model) {

        view.hideLoading();
        view.navigateToRequestCompleteScreen(model);

    }

    void populateSubscriptionPlans(ArrayList subscriptions, String plansHeader) {
        // A null list leaves the view untouched; an empty list still reaches
        // addSubscriptionOptions, but the plan section is not shown and submit stays enabled.
        if (subscriptions == null)
            return;
        if (subscriptions.size() > 0) {
            view.showSubscriptionPlans();
        }
        ArrayList<QuantityPriceOption> options = new ArrayList<>();
        boolean isAvailable = false;
        // The raw list is cast to ConciergeSubscription elements. Float.valueOf throws
        // NumberFormatException if a cost string is not numeric.
        for (ConciergeSubscription subscription : (ArrayList<ConciergeSubscription>) subscriptions) {
            options.add(new QuantityPriceOption(subscription.planId, subscription.frequency, subscription.planDescription, Float.valueOf(subscription.cost), subscription.isAvailable));
            if (subscription.isAvailable) {
                isAvailable = true;
            }
        }
        view.addSubscriptionOptions(options, plansHeader);
        // Submit is disabled only when plans exist and none is available; for example, two plans
        // that are both unavailable disable it.
        if (subscriptions.size() > 0 && !isAvailable) {
            view.disableSubmitButton();
        }

    }

    void submit(HashMap options, String orderRef) {
        this.options = options;
        this.orderRef = orderRef;

        //validate plan
        if (concierge.listConcierge.get(conciergeIndex).subscriptions.size() > 0 && !hasSelectedPlan) {
            view.showAlert(R.string.sub_select_plan);
            return;
        }

        view.showLoading();


        if (hasSelectedPlan) {
            for (ConciergeSubscription subscription : concierge.listConcierge.get(conciergeIndex).subscriptions) {

                if (subscription.planId == selectedPlanId) {
                    // Example: a plan cost of "25.00" becomes 25.0 and fills both cost arguments,
                    // with zero extra amounts. No network quote is made on this path.
                    double cost = Double.parseDouble(subscription.cost);
                    BrivoFenCostItem brivoFenCostItem = new BrivoFenCostItem(cost, cost, new TaxRate(), 0.0, 0.0, 0.0, "", new ArrayList<>(), false, false, true, null);
                    view.hideLoading();
                    view.navigateToCommonPayment(brivoFenCostItem, frequency, selectedPlanId);

                }
            }
        } else {
            // Reached only when the entry has no plans; the quote comes back through
            // showBrivoFenCost or showBrivoFenCostError.
            interactor.fetchBrivoFenCost(options, orderRef);
        }


    }

}
