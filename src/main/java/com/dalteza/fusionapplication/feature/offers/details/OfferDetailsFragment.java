/*
 * Shows one offer's details and drives its redemption. The offer and toolbar title arrive in the
 * arguments Bundle. onCreate wires a presenter and interactor, and onViewCreated fills the views
 * and sets up the redeem button. Pressing redeem validates the custom fields, then the presenter
 * either opens a PIN dialog or, for offers without a PIN, sends the request at once with a loading
 * indicator. Results return through showSuccessMessage or showErrorMessage, which report inside
 * the PIN dialog and create it first for PIN-less offers.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomImageView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.repository.OffersRepository;
import com.dalteza.fusionapplication.feature.offers.OffersModel;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import kotlin.Pair;

import pinentry.PinEntryDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OfferDetailsFragment extends CbreFragment implements PinEntryDialog.PinEntryListener {
    /**
     * Created in onCreate. Its calls back into this fragment open the PIN dialog and deliver
     * request results.
     */
    private OffersDetailsPresenter presenter;

    private String title;
    /**
     * Read from the arguments in onCreate. Later steps dereference it without a null check.
     */
    private OffersModel offersModel;
    /**
     * Null until a dialog is first opened. Each displayRedeemPINDialog call replaces it with a new
     * instance, so the callbacks act on the latest dialog.
     */
    private PinEntryDialog offersRedeemPinEntryDialog;
    /**
     * Bound in onViewCreated. It is validated and read both by the redeem button and by the
     * dialog's positive button.
     */
    private CustomFieldsContainer customFieldsContainer;
    private ScrollView scrollView;

    /*Added to Prevent Multiple Clicks on Redeem Button*/
    private long mLastClickTime = 0;

    /**
     * Offers without a PIN send the request straight away without opening the dialog. The dialog
     * is therefore created here so the result can be shown in it, and the loading indicator from
     * loadOffer is hidden. A new dialog is made only when none is already showing.
     */
    private void initPinDialogForNoPinOffers() {
        if (!offersModel.hasPin) {
            if (offersRedeemPinEntryDialog == null || !offersRedeemPinEntryDialog.isShowing()) {
                displayRedeemPINDialog();
            }
            hideLoading();
        }
    }

    public OfferDetailsFragment() {
    }

    /**
     * Stores the model as a Serializable and the title under the same keys that onCreate reads
     * back.
     */
    public static OfferDetailsFragment newInstance(OffersModel offersModel, String toolbarTitle) {
        Bundle args = new Bundle();
        args.putString("title", toolbarTitle);
        args.putSerializable("offers_model", offersModel);
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onExternalLinkPress(int index, List<ExternalLinksFieldsModel> externalLinks) {
        // Does nothing on a null or empty list. The index from ExternalLinksView is used as given.
        if (ValidationUtils.hasItems(externalLinks)) {
            // The lower-cased link type goes into the analytics bundle with the origin, the offer
            // id and the resolved URL.
            String linkType = externalLinks.get(index).linkType.toLowerCase();

            String linkUrl = ExternalLinkUtils.getLinkUrl(index, externalLinks);

            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.NEW_ORIGIN.getKey(), EventCategory.OFFERS.getKey());
            bundle.putString(EventParameter.LINK_TYPE.getKey(), linkType);
            bundle.putString(EventParameter.OFFER_ID.getKey(), String.valueOf(offersModel.offerId));
            bundle.putString(EventParameter.LINK_URL.getKey(),linkUrl);



            ExternalLinkUtils.handleExternalLink(
                getActivity(),
                externalLinks.get(index),
                null,
                null,
                null,
                EventCategory.OFFERS.getKey(),
                String.valueOf(offersModel.offerId),
                bundle);
        }
    }

    /**
     * Called by the presenter for PIN offers and by initPinDialogForNoPinOffers otherwise. It
     * builds a dialog with the themed redeem colour, opens the keyboard with it, then registers
     * this fragment for its button callbacks.
     */
    public void displayRedeemPINDialog() {
        ThemeModel themeModel = cbreConfig.getThemeModel();

        offersRedeemPinEntryDialog =
            new PinEntryDialog(
                getActivity(),
                getStringFromResourceWrapper(R.string.offers_redeem_title),
                getStringFromResourceWrapper(R.string.offers_redeem_msg),
                    getStringFromResourceWrapper(R.string.offers_redeem),
                getStringFromResourceWrapper(R.string.cancel),themeModel.stylesheet_redeem_button_color,null);

        // requireNonNull throws if the dialog has no window. SOFT_INPUT_STATE_VISIBLE brings up
        // the keyboard so the PIN can be typed straight away.
        Objects.requireNonNull(offersRedeemPinEntryDialog.getWindow())
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        offersRedeemPinEntryDialog.show();
        offersRedeemPinEntryDialog.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            // Cast back to the type that newInstance stored.
            offersModel = (OffersModel) getArguments().getSerializable("offers_model");
        }
        // The presenter attaches itself to the interactor in its constructor, so request results
        // reach this fragment through it.
        OffersDetailsInteractor interactor = new OffersDetailsInteractor(new OffersRepository());
        presenter = new OffersDetailsPresenter(this, interactor);

        // Records that this offer was opened, with its id sent as a string.
        AnalyticsTracker.trackEvent(this.getContext(),
            EventName.OFFERS_TAPPED.getKey(), EventCategory.OFFERS.getKey(), offersModel.offerId+"");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers_details, container, false);
    }

    @Override
    public void onNegativeButtonClicked() {
        offersRedeemPinEntryDialog.dismiss();
    }

    @Override
    public void onPINSuccessDismissCallback() {
        offersRedeemPinEntryDialog.dismiss();
        // Leaves the details screen once the success state is dismissed.
        onBackPressed();
    }

    @Override
    public void onPositiveButtonClicked(String pin) {
        // A blank PIN is reported in the open dialog and nothing is sent. For PIN offers
        // initPinDialogForNoPinOffers does nothing here, so the current dialog is reused.
        if (!ValidationUtils.isNotBlank(pin)) {
            showErrorMessage(getStringFromResourceWrapper(R.string.offers_enter_pin));
            return;
        }

        // The first holds the validation result. On failure, the second is the first
        // invalid field view.
        Pair<Boolean, View> validate = customFieldsContainer.validateFields();
        if (validate.getFirst()) {
            // Both buttons are disabled and progress is shown before sending, so the PIN cannot be
            // submitted twice while waiting. showErrorMessage re-enables them.
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
                offersRedeemPinEntryDialog.disablePositiveButton();
                offersRedeemPinEntryDialog.disableNegativeButton();
                offersRedeemPinEntryDialog.clearError();
                offersRedeemPinEntryDialog.showProgress();
                // prepareData runs the redeem request in its callback, so getData is read only
                // after the field data is ready.
                customFieldsContainer.prepareData(requireFragmentManager(), () -> presenter.redeemOffer(offersModel.offerId, pin, customFieldsContainer.getData()));
            });
        } else {
            View view = validate.getSecond();
            // Adds the container's offset to the invalid field's offset within its parent. For
            // example, a container at 400 and a field at 120 scroll to y 520.
            scrollView.scrollTo(0, customFieldsContainer.getTop() + view.getTop());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.scroll_layout);
        CustomImageView imageView = view.findViewById(R.id.image);
        if (ValidationUtils.isNotBlank(title)) {
            cbreToolbar.setTitle(title);
        }

        // Only the first image is loaded. With no images, the view keeps whatever the layout gives
        // it.
        if (offersModel.images != null && ValidationUtils.hasItems(offersModel.images.images)) {
            Picasso.get()
                .load(offersModel.images.images.get(0).imageURL)
                .into(imageView);
        }

        TextView title             = view.findViewById(R.id.tv_offer_title);
        TextView description       = view.findViewById(R.id.tv_offer_summary);
        TextView details           = view.findViewById(R.id.tv_offer_details);
        TextView offerTerms        = view.findViewById(R.id.tv_offer_term);
        CustomButton buttonRedeem = view.findViewById(R.id.btn_redeem);
        ThemeModel themeModel=cbreConfig.getThemeModel();
        FrameLayout frameLayout=view.findViewById(R.id.frame_banner);
        // A zero or negative theme height keeps the layout's own height. Otherwise the float is
        // truncated to whole pixels, so 180.7 becomes 180.
        if(themeModel.banner_image_height>0){
            frameLayout.getLayoutParams().height=(int)themeModel.banner_image_height;
        }


        customFieldsContainer = view.findViewById(R.id.customFieldsContainer);
        // A null or empty field list hides the container.
        if (ValidationUtils.hasItems(offersModel.customFields)) {
            customFieldsContainer.setupFields(requireFragmentManager(), offersModel.customFields, null);
            customFieldsContainer.setVisibility(View.VISIBLE);
        } else {
            customFieldsContainer.setVisibility(View.GONE);
        }

        title.setText(offersModel.offerTitle);
        description.setText(offersModel.offerSummary);
        details.setText(offersModel.offerDetails);
        offerTerms.setText(offersModel.offerTerms);

        // A disabled button stays visible when displayRedeemButton is true, and is greyed out.
        if (!offersModel.redeemable) {
            buttonRedeem.setEnabled(false);
            buttonRedeem.setBackgroundColor(Color.GRAY);
        }

        buttonRedeem.setVisibility(offersModel.displayRedeemButton ? View.VISIBLE : View.GONE);
        buttonRedeem.setOnClickListener((v) -> {
            // Ignores a press within 500 ms of the last accepted one. Presses at 1000 and 1300 ms
            // send once; presses at 1000 and 1600 ms send twice.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }

            // The time is recorded before validation, so a press that fails validation also starts
            // the 500 ms window.
            mLastClickTime = SystemClock.elapsedRealtime();

            Pair<Boolean, View> validate = customFieldsContainer.validateFields();
            if (validate.getFirst()) {
                AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
                    // loadOffer decides between opening the PIN dialog and sending the request
                    // straight away.
                    customFieldsContainer.prepareData(requireFragmentManager(), () -> presenter.loadOffer(offersModel.offerId, offersModel.hasPin, customFieldsContainer.getData()));
                });
            } else {
                View view2 = validate.getSecond();
                scrollView.scrollTo(0, customFieldsContainer.getTop() + view2.getTop());
            }
        });

        // Margins are applied after the first layout pass. The listener removes itself first so it
        // runs only once.
        buttonRedeem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                buttonRedeem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ThemeModel themeModel = cbreConfig.getThemeModel();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonRedeem.getLayoutParams();
                // Theme margins are floats cast to int pixels, and left and right both use the
                // side margin.
                params.setMargins((int) themeModel.stylesheet_app_container_margin_side, (int) themeModel.stylesheet_app_container_margin_top, (int) themeModel.stylesheet_app_container_margin_side, (int) themeModel.stylesheet_app_container_margin_bottom);
                buttonRedeem.setLayoutParams(params);
            }
        });

        /*External Links*/
        ExternalLinksView externalLinksView = view.findViewById(R.id.externalLinksView);
        externalLinksView.setVisibility(!ValidationUtils.hasItems(offersModel.externalLinks) ? View.GONE : View.VISIBLE);
        // The links are copied into a new ArrayList before the handler reads them by index.
        externalLinksView.initExternalLinks(offersModel.externalLinks, (index, links) -> onExternalLinkPress(index, new ArrayList<>(links)));
    }

    /**
     * Reached for a blank PIN and for server errors. It hides progress, shows the message and
     * re-enables both buttons so the user can retry.
     */
    public void showErrorMessage(String message) {
        initPinDialogForNoPinOffers();
        offersRedeemPinEntryDialog.hideProgress();
        offersRedeemPinEntryDialog.showError(message);
        offersRedeemPinEntryDialog.enablePositiveButton();
        offersRedeemPinEntryDialog.enableNegativeButton();
    }

    /**
     * The redeemed event is logged only here, after a successful response.
     */
    public void showSuccessMessage(String message) {
        initPinDialogForNoPinOffers();
        offersRedeemPinEntryDialog.hideProgress();
        offersRedeemPinEntryDialog.showSuccess(getStringFromResourceWrapper(R.string.offers_offer_redeemed), message,
                getStringFromResourceWrapper(R.string.dismiss_button_text));
        AnalyticsTracker.trackEvent(this.getContext(),
                EventName.OFFERS_REDEEMED.getKey(), EventCategory.OFFERS.getKey(), offersModel.offerId+"");
    }
}
