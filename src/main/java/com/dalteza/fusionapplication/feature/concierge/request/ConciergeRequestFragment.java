/*
 * Screen for sending one concierge request. It shows the entry of the passed ModelConcierge picked
 * by position, read-only contact fields filled from the model, the entry's dynamic form fields and
 * its subscription plans. onCreate wires a ConciergeRequestInteractor to a
 * ConciergeRequestPresenter and sets the presenter as the interactor's callback; the presenter
 * then drives this fragment through the ConciergeRequestView methods. Save validates the dynamic
 * and contact fields, lets the fields container prepare its data, and asks the presenter to submit
 * it with the service id. When the presenter calls navigateToCommonPayment, cost flags are written
 * into the arguments bundle and a payment sheet opens with a request built from the form.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomLinearLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.customview.formfields.RadioFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest;
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest;
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel;
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment;
import com.dalteza.fusionapplication.feature.payment.CommonPaymentFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ListUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.google.gson.Gson;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import app.forms.capture.CaptureFieldsMapper;
import app.text.FormatExtensionsKt;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ConciergeRequestFragment extends CbreFragment implements ConciergeRequestPresenter.ConciergeRequestView {
    /**
     * This is the fragment's own arguments object, not a copy. Payment keys put into it later stay
     * in the arguments and are handed on to CommonPaymentFragment.
     */
    private Bundle bundle;
    private SingleLineTextFormFieldView etCompany, etName, etMobile, etEmail;
    private ModelConcierge modelConcierge;
    private ConciergeRequestPresenter presenter;
    private ThemeModel themeModel;
    /**
     * Index into modelConcierge.listConcierge for the entry on screen. getDataFromModel replaces
     * the -1 default with the "position" argument, or with 0 when that key is absent.
     */
    private int position = -1;
    private CustomButton btnSave;
    private CustomFieldsContainer customFieldsContainer;
    private CustomLinearLayout subscriptionContainer;

    /**
     * Runs when save is pressed. If the dynamic fields fail validation, the flow stops here
     * without a toast of its own. The contact checks then run in order, and only the first one
     * that fails shows a toast.
     */
    private void ValidateDataAndCallApi() {
        // Validate dynamic fields
        Boolean result = customFieldsContainer.validateFields().getFirst();
        if(!result){
            return;
        }

        UserModel model = cbreConfig.getUserModel();
        // These views are read-only, so the values checked are the ones filled in from
        // modelConcierge by initControls.
        String name = etName.getText();
        String company = etCompany.getText();
        String mobile = etMobile.getText();
        String email = etEmail.getText();
        if (name.equals("")) {
            showToast(getStringFromResourceWrapper(R.string.toast_enter_name));
        } else if (name.length() < 3) {
            showToast(getStringFromResourceWrapper(R.string.toast_atleast_char));
        } else if (company.equals("")) {
            showToast(getStringFromResourceWrapper(R.string.toast_company));
        } else if (mobile.equals("")) {
            showToast(getStringFromResourceWrapper(R.string.toast_enter_mobile));
        } else if (email.equals("")) {
            showToast(getStringFromResourceWrapper(R.string.toast_enter_email));
        }
        else if (!Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+", email)) {
            showToast(getStringFromResourceWrapper(R.string.toast_valid_email));
        } else if (Pattern.matches("[a-zA-Z0-9.!#$%&'*+-/=?^_`{|}~]+@[A-Za-z0-9.-]+\\.+[a-z.]+", email)) {
            String commercialEmail = email.substring(email.lastIndexOf("@"));

            // A null or empty domainList accepts any domain. Otherwise a slice that is not in the
            // list shows a toast, and the email field is marked as selected and focused.
            if (model.domainList != null && model.domainList.size() > 0 && !model.domainList.contains(commercialEmail)) {
                showToast(getStringFromResourceWrapper(R.string.toast_work_email));
                etEmail.setSelected(true);
                etEmail.requestFocus();
            } else {

                // prepareData gets the parent fragment manager and calls back when it is done.
                // Only then does the cost check start, and it tests the network once more.
                AppUiUtils.runIfNetworkAvailable(requireActivity(), () -> {
                    customFieldsContainer.prepareData(getParentFragmentManager(), () -> {
                        validateCostFromServer();
                    });
                });
            }
        } else {
            AppUiUtils.runIfNetworkAvailable(requireActivity(), () -> {
                customFieldsContainer.prepareData(getParentFragmentManager(), () -> {
                    validateCostFromServer();
                });
            });
        }
    }

    /**
     * Reads position and the ModelConcierge from the arguments, and the theme from config. It runs
     * in both onCreate and onViewCreated, so these fields are read from the arguments again before
     * the views are set up.
     */
    private void getDataFromModel() {
        bundle = getArguments();
        position = getArguments() != null ? getArguments().getInt("position", 0) : 0;
        modelConcierge = getArguments().getParcelable(ModelConcierge.class.getName());
        themeModel = cbreConfig.getThemeModel();
    }

    /**
     * Builds the screen from the theme and from the entry at position. Every
     * listConcierge.get(position) here expects that index to exist.
     */
    private void initControls(@NonNull View view) {
        FrameLayout frameLayout = view.findViewById(R.id.frame_banner);
        // A banner height of 0 or less keeps the layout's own height. A larger value is truncated
        // to int (180.6 becomes 180) and written into the frame's existing layout params.
        if (themeModel.banner_image_height > 0) {
            ViewGroup.LayoutParams lP = frameLayout.getLayoutParams();
            lP.height = (int) themeModel.banner_image_height;
        }
        RelativeLayout content = view.findViewById(R.id.rl_app);
        // Color.parseColor throws on text it cannot parse, so null, "#" and empty values are
        // skipped and the layout keeps its own background.
        if (themeModel.app_background_color != null && !themeModel.app_background_color.equals("#") && !themeModel.app_background_color.equals("")) {
            content.setBackgroundColor(Color.parseColor(themeModel.app_background_color));
        }
        // The toolbar title and the button text come from the selected entry.
        this.cbreToolbar.setTitle(modelConcierge.listConcierge.get(position).title);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setText(modelConcierge.listConcierge.get(position).buttonText);
        btnSave.setOnClickListener(v -> ValidateDataAndCallApi());

        CustomButton btnNotify = view.findViewById(R.id.btnNotify);
        btnNotify.setVisibility(View.GONE);
        btnNotify.setOnClickListener(v -> AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.loadSubscriptionPlan();

        }));

        TextView tvDummy = view.findViewById(R.id.tvDummy);
        // The entry's summary takes priority over the model's header text. If both are blank,
        // tvDummy keeps whatever the layout gave it.
        if (ListUtils.isNotBlank(modelConcierge.listConcierge.get(position).summary)) {
            tvDummy.setText(modelConcierge.listConcierge.get(position).summary);
        }
        else if (ListUtils.isNotBlank(modelConcierge.headerText)){
            tvDummy.setText(modelConcierge.headerText);
        }
        // headerText is replaced only after tvDummy has read it. The screen therefore shows the
        // old header, while startCommonPayment later sends the description as the banner text.
        if (ListUtils.isNotBlank(modelConcierge.listConcierge.get(position).description)) {
            modelConcierge.headerText = modelConcierge.listConcierge.get(position).description;
        }


        View bar = view.findViewById(R.id.bar);
        bar.setBackgroundColor(themeModel.getLightColor());

        // Each contact field is disabled for input and gets its label and text from modelConcierge
        // only when that value is non-empty.
        etName = view.findViewById(R.id.etName);
        etName.setEnableInput(false);
        if (modelConcierge != null) {
            if (modelConcierge.name != null && !modelConcierge.name.equals("")) {
                etName.setLabel(getStringFromResourceWrapper(R.string.name));
                etName.setText(modelConcierge.name);
            }
        }
        etCompany = view.findViewById(R.id.etCompany);
        etCompany.setEnableInput(false);
        if (modelConcierge != null) {
            if (modelConcierge.company != null && !modelConcierge.company.equals("")) {
                etCompany.setLabel(getStringFromResourceWrapper(R.string.company));
                etCompany.setText(modelConcierge.company);
            }
        }
        etMobile = view.findViewById(R.id.etMobile);
        etMobile.setEnableInput(false);
        if (modelConcierge != null) {
            if (modelConcierge.mobile != null && !modelConcierge.mobile.equals("")) {
                etMobile.setLabel(getStringFromResourceWrapper(R.string.mobile));
                etMobile.setText(modelConcierge.mobile);
            }
        }
        etEmail = view.findViewById(R.id.etEmail);
        etEmail.setEnableInput(false);
        if (modelConcierge != null) {
            if (modelConcierge.email != null && !modelConcierge.email.equals("")) {
                etEmail.setLabel(getStringFromResourceWrapper(R.string.email));
                etEmail.setText(modelConcierge.email);
            }
        }

        ImageView image = view.findViewById(co.rallaro.sdk.R.id.image);
        // nullIfBlank turns a blank image URL into null before it reaches Picasso, and the image
        // is center-cropped to fit the view.
        Picasso.get().load(FormatExtensionsKt.nullIfBlank(modelConcierge.listConcierge.get(position).imageURL)).priority(Picasso.Priority.HIGH).centerCrop().fit().into(image);

        CustomTextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(modelConcierge.listConcierge.get(position).title);

        // Both containers must be assigned before the presenter call below, because
        // addSubscriptionOptions and showSubscriptionPlans write into subscriptionContainer.
        subscriptionContainer = view.findViewById(R.id.subscription_container);
        customFieldsContainer =  view.findViewById(R.id.llSelect);
        // Fields are built from the entry's field list and currency symbol. validateFields,
        // prepareData and getData later work on these fields.
        customFieldsContainer.setupFields(getParentFragmentManager(), modelConcierge.listConcierge.get(position).listFields, modelConcierge.listConcierge.get(position).currencySymbol);
        presenter.populateSubscriptionPlans(modelConcierge.listConcierge.get(position).subscriptions, modelConcierge.listConcierge.get(position).currencySymbol);
    }

    /**
     * The update argument is stored under "position" and the model under the ModelConcierge class
     * name; these are the keys getDataFromModel reads back.
     */
    public static ConciergeRequestFragment newInstance(int update, ModelConcierge modelConcierge) {
        Bundle args = new Bundle();
        args.putInt("position", update);
        args.putParcelable(ModelConcierge.class.getName(), modelConcierge);
        ConciergeRequestFragment fragment = new ConciergeRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loan mode without a plan sends a SetServiceRequest, including banner text, as payment type
     * "concierge_loan". Otherwise it sends a PutServicesRequest with the chosen plan as
     * "concierge". Both go into the shared bundle, so the payment screen also gets the cost keys
     * from navigateToCommonPayment.
     */
    private void startCommonPayment(int subscriptionPlanId, boolean isPaymentRequire) {
        if (isPaymentRequire) {
            SetServiceRequest request = new SetServiceRequest();
            request.serviceId = modelConcierge.listConcierge.get(position).serviceID;
            // Contact values are read from the views, not the model, so they match what the screen
            // shows.
            request.customName = etName.getText();
            request.companyName = etCompany.getText();
            request.emailAddress = etEmail.getText();
            request.customerMobile = etMobile.getText();
            request.bannerBoardText = modelConcierge.headerText;
            request.captureFields = CaptureFieldsMapper.toCaptureFields(customFieldsContainer.getData());
            // Both branches write the JSON to the same "adhocConciergePayment" key, so a later
            // attempt replaces the earlier request in the bundle.
            bundle.putString("adhocConciergePayment", new Gson().toJson(request));
            // The entry's requireApproval flag and currency symbol go to the payment sheet, which
            // is shown as a modal on the host activity.
            CommonPaymentFragment commonPaymentFragment = CommonPaymentFragment.newInstance(bundle, "concierge_loan", modelConcierge.listConcierge.get(position).requireApproval, modelConcierge.listConcierge.get(position).currencySymbol);
            commonPaymentFragment.displayModal(getActivity());

        } else {
            PutServicesRequest request = new PutServicesRequest();
            request.serviceId = modelConcierge.listConcierge.get(position).serviceID;
            // On this path the plan id is copied as is, so -1 is sent too.
            // ConciergeRequestInteractor.putService instead leaves the field unset for -1.
            request.subscriptionPlanId = subscriptionPlanId;
            request.email = etEmail.getText();
            request.mobileNumber = etMobile.getText();
            request.company = etCompany.getText();
            request.name = etName.getText();
            request.captureFields = CaptureFieldsMapper.toCaptureFields(customFieldsContainer.getData());
            bundle.putString("adhocConciergePayment", new Gson().toJson(request));
            CommonPaymentFragment commonPaymentFragment = CommonPaymentFragment.newInstance(bundle, "concierge", modelConcierge.listConcierge.get(position).requireApproval, modelConcierge.listConcierge.get(position).currencySymbol);
            commonPaymentFragment.displayModal(getActivity());
        }

    }

    /**
     * Checks the network again, because the save path reaches this point from prepareData's
     * callback after the first check. It then passes the form data and the entry's service id to
     * the presenter.
     */
    private void validateCostFromServer() {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.submit(customFieldsContainer.getData(), modelConcierge.listConcierge.get(position).serviceID);

        });
    }

    @Override
    public void addSubscriptionOptions(ArrayList<QuantityPriceOption> subscriptionOptions, String currencySymbol) {
        RadioFormFieldView rbQuantityPrice = new RadioFormFieldView(getContext());
        rbQuantityPrice.setCurrencySymbol(currencySymbol);
        rbQuantityPrice.setFieldId("subscriptions");
        rbQuantityPrice.setOptions(subscriptionOptions);
        rbQuantityPrice.setLabel(getStringFromResourceWrapper(R.string.subscription_plan));
        rbQuantityPrice.setMandatory(true);
        rbQuantityPrice.setListener(option -> presenter.selectPlan(option.getId()));
        subscriptionContainer.addView(rbQuantityPrice);
    }

    @Override
    public void disableSubmitButton() {
        // The gray background is set directly, replacing the button's themed color while it is
        // disabled.
        btnSave.setEnabled(false);
        btnSave.setBackgroundColor(Color.GRAY);
    }

    /**
     * For example, mode "loan" with plan -1 takes the SetServiceRequest branch. Mode "loan" with
     * plan 7, or any other mode, takes the PutServicesRequest branch. mode must not be null, since
     * equals is called on it.
     */
    @Override
    public void navigateToCommonPayment(BrivoFenCostItem model, String currency, int subscriptionPlanId) {
        // Flags go into the bundle as "1" or "0" strings. subscription is a boxed Boolean and is
        // unboxed here, so it must not be null. The currency argument is stored under "frequency".
        bundle.putString("pay_now", model.payNow ? "1" : "0");
        bundle.putString("pay_later", model.payLater ? "1" : "0");
        bundle.putString("subscribe", model.subscription.booleanValue() ? "1" : "0");
        bundle.putString("tax_name", model.tax.taxName);
        bundle.putDouble("total_cost", model.totalCost);
        bundle.putString("frequency", currency);
        // A chosen plan (-1: none) goes with the PutServicesRequest, which carries it, a loan's too.
        startCommonPayment(subscriptionPlanId, modelConcierge.listConcierge.get(position).mode.equals("loan") && subscriptionPlanId == -1);
    }

    @Override
    public void navigateToRequestCompleteScreen(ConciergeCompleteViewModel model) {
        RequestCompleteFragment.newInstance(model).display(getActivity());
    }

    @Override
    public void onConciergeSubmitSuccess(String referenceId, String message) {
        // The reference id is logged as the event value. The back stack is cleared only when the
        // dialog's button is pressed.
        AnalyticsTracker.logEvent(getContext(), EventName.CONCIERGE_SUBMITTED.getKey(), EventCategory.CONCIERGE.getKey(), referenceId);
        AppUiUtils.showSimpleDialog(getContext(), message, null, null, (dialog, which) -> {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry count stays the same while the loop runs,
            // and one pop is queued for each entry present when it started.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interactor needs modelConcierge and position, so the arguments are read first. The
        // presenter needs the interactor, so setCallback comes last, after which all four result
        // callbacks report to the presenter.
        getDataFromModel();
        ConciergeRequestInteractor conciergeRequestInteractor  = new ConciergeRequestInteractor(new ServiceRequestRepository(),
                new BrivoFenRepository(),modelConcierge,position);
        presenter = new ConciergeRequestPresenter(this,conciergeRequestInteractor);
        conciergeRequestInteractor.setCallback(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concierge_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the arguments again, so modelConcierge, position and themeModel are set before
        // initControls uses them.
        getDataFromModel();
        AnalyticsTracker.logScreenView(getActivity(), ScreenName.CONCIERGE_SEND_REQUEST.getKey());
        initControls(view);
    }

    @Override
    public void showAlert(int resId) {
        AppUiUtils.showMessageDialog(getContext(), getStringFromResourceWrapper(resId));
    }

    @Override
    public void showSubscriptionPlans() {
        subscriptionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }
}
