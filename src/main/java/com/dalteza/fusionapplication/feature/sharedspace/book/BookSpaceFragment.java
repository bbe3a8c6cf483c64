/*
 * Shows one bookable shared space and runs its booking flow. onCreate reads the arguments and
 * wires up a presenter and a controller that calls back into this screen. onViewCreated binds the
 * views and asks the controller to reload the space. showThisSpace fills the screen, and the book
 * button validates the forms, accepts any policies first, and then books with a payment method
 * chosen by whether the space takes payment. Paid bookings continue in checkout through doPayNow,
 * and unpaid ones end at a confirmation screen.
 */
package com.dalteza.fusionapplication.feature.sharedspace.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.TsAndCsView;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.dalteza.fusionapplication.data.Timer;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository;
import com.dalteza.fusionapplication.data.repository.PolicyRepository;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragment;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutInfo;
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceAvailabilityItem;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceCalendarFragment;
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections;
import com.dalteza.fusionapplication.feature.sharedspace.model.FormInputModel;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpaceFragment;
import com.dalteza.fusionapplication.feature.sharedspace.view.SharedSpaceBookingFormView;
import com.dalteza.fusionapplication.feature.sharedspace.view.SharedSpaceDescriptionView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentUtil;
import com.dalteza.fusionapplication.utility.ListUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import spaces.SpaceTextUtil;
import timber.log.Timber;

public class BookSpaceFragment extends CbreFragment implements BookSpaceController.BookSpaceScreen {

    /**
     * Scrollable container for the whole booking form. It is hidden when the space is hidden and
     * scrolled to the first invalid field when validation fails.
     */
    private ScrollView cvSpaceContainer;
    private CustomFieldsContainer customFieldsContainer;
    private SharedSpaceBookingFormView sharedSpaceBookingFormView;
    private SharedSpaceDescriptionView spaceDescriptionView;
    private String spaceId;
    /**
     * Built in onCreate around the presenter; booking, policy acceptance, reload and date
     * selection all go through it.
     */
    private BookSpaceController presenter;
    private String screenTitle;
    private CustomMaterialButton bookNowBtn;
    private ImageSlider imageSlider;
    /**
     * True when the loaded space allows paying now or paying later; it decides which payment
     * method book sends.
     */
    private boolean requiresPayment = false;
    /**
     * Form values waiting to be pre-filled. They come from the arguments or from a result with
     * request code 533, and showThisSpace clears them after applying them once.
     */
    private FormInputModel formInputModel;
    private TsAndCsView privacyView;
    private TsAndCsView termsView;
    /**
     * Filter choices from the arguments. showAvailabilityList uses them and then sets the field to
     * null, so they pre-fill the form from only the first availability list.
     */
    private FilterSelections filterSelections;
    /**
     * Policies of the loaded space. When both are null, validation skips the policy checks and
     * booking starts without an acceptance call.
     */
    private Policy privacyPolicy;
    private Policy terms;
    /**
     * Read from the arguments under a key that newInstance does not set, so Bundle.getInt yields 0
     * unless another caller supplies it. It is passed on to the calendar screen.
     */
    private int position;


    /**
     * Checks the network, lets the custom fields finish preparing their data, and only then sends
     * the booking, so the request carries the prepared values. Spaces that take payment are sent
     * with PaymentMethod.NOW, and others with BOOK_NOW.
     */
    private void book() {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {

            customFieldsContainer.prepareData(getParentFragmentManager(), () -> {
                if (requiresPayment) {
                    presenter.bookSpace(sharedSpaceBookingFormView.getFormData(), customFieldsContainer.getData(), BookSpaceRequest.PaymentMethod.NOW);
                } else {
                    presenter.bookSpace(sharedSpaceBookingFormView.getFormData(), customFieldsContainer.getData(), BookSpaceRequest.PaymentMethod.BOOK_NOW);
                }
            });

        });
    }

    /**
     * Packs the arguments that onCreate reads back. The form model and filter selections are added
     * only when non-null, so onCreate reads null for them otherwise.
     */
    public static BookSpaceFragment newInstance(String spaceId, String screenTitle, FormInputModel formInputModel, FilterSelections selections) {
        Bundle b = new Bundle();
        b.putString("space_id_key", spaceId);
        b.putString("screen_title", screenTitle);
        if (formInputModel != null) {
            b.putSerializable("FORM_INPUT_MODEL_KEY", formInputModel);
        }
        if (selections != null) {
            b.putParcelable("filter_selections", selections);
        }
        BookSpaceFragment f = new BookSpaceFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Nothing is sent unless every form check passes. With a privacy policy or terms present, the
     * policies are accepted first and booking resumes in onTnCsAccepted. Otherwise the space is
     * booked directly.
     */
    private void validateAndSubmitData() {
        if(validateForms()) {
            if(privacyPolicy !=null || terms !=null) {
                AppUiUtils.runIfNetworkAvailable(requireContext(),()->{
                    presenter.acceptPolicies(privacyPolicy,terms);
                });
            } else {
                book();
            }
        }
    }

    /**
     * All four checks run before anything happens, so each failure gets marked. Only one invalid
     * form is scrolled to, the booking form taking priority over the custom fields. For a custom
     * field, the container's top is added to the field's top to place it within the scroll
     * content.
     */
    private boolean validateForms() {
        boolean isBookingFormValid = sharedSpaceBookingFormView.validate().first;
        boolean isCustomFieldValid = customFieldsContainer.validateFields().getFirst();
        // A policy blocks booking only when it exists, is mandatory and its box is unchecked. An
        // optional or absent policy never fails.
        boolean isPrivacyConditionInvalid = privacyPolicy != null && privacyPolicy.isMandatory
                && !privacyView.isTermsChecked();
        boolean isTermsConditionInValid = terms != null && terms.isMandatory
                && !termsView.isTermsChecked();
        if (!isBookingFormValid) {
            View firstInvalidView = sharedSpaceBookingFormView.validate().second;
            cvSpaceContainer.scrollTo(0, firstInvalidView.getTop());
        } else if (!isCustomFieldValid) {
            View firstInvalidView = customFieldsContainer.validateFields().getSecond();
            cvSpaceContainer.scrollTo(0, customFieldsContainer.getTop() + firstInvalidView.getTop());
        }
        if (isPrivacyConditionInvalid) {
            privacyView.bind(privacyPolicy, true, true, () -> {
                return null;
            });
        }
        if (isTermsConditionInValid) {
            // As in showThisSpace, the terms view's second flag is true only when there is no
            // privacy policy.
            termsView.bind(terms, privacyPolicy == null, true, () -> {
                return null;
            });
        }
        // Example: valid forms with mandatory terms left unchecked return false, so neither a
        // booking nor a policy call is made.
        return isBookingFormValid && isCustomFieldValid && !isPrivacyConditionInvalid && !isTermsConditionInValid;
    }

    /**
     * Builds the checkout for a paid booking. Card is offered when payNow is set and pay later
     * when payLater is set. Both are offered when both flags are set, and the list is empty when
     * neither is.
     */
    @Override
    public void doPayNow(BookSpaceRequest bookSpaceRequest, double totalCost, String tax, BookSpaceItem item, BrivoFenCostItem costItem) {
        List<PaymentType> paymentTypeList = new ArrayList<>();
        if (item.payNow) {
            paymentTypeList.add(PaymentType.CARD);
        }
        if (item.payLater) {
            paymentTypeList.add(PaymentType.LATER);
        }

        // Combines the request's date, start time, duration, attendee count and capture fields
        // with the space's display details and the configured currency symbol.
        CheckoutInfo.SpacesCheckoutInfo checkoutInfo = new CheckoutInfo.SpacesCheckoutInfo(
                getStringFromResourceWrapper(R.string.spaces_checkout_title),
                item.title,
                bookSpaceRequest.selectedDate,
                bookSpaceRequest.startTime,
                bookSpaceRequest.durationInMinutes,
                item.location,
                item.feeAndPeriod,
                item.doesRequireApproval,
                cbreConfig.getSettings().currencySymbol,
                paymentTypeList,
                item.spaceId,
                bookSpaceRequest.numberOfAttendees,
                bookSpaceRequest.captureFields,
                item.discountExpiryInfo
        );

        // Checkout takes over from here; on this path the fragment itself sends no further booking
        // call.
        CheckoutFragment.newInstance(checkoutInfo, costItem).display(requireActivity());
    }

    @Override
    public void hideThisSpace() {
        // The whole form goes away; showThisSpace makes the container visible again.
        cvSpaceContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 533 and non-null data replaces the form
        // model. The stored model is applied by the next showThisSpace call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 533 && data != null) {
                formInputModel = (FormInputModel) data.getSerializableExtra("FORM_INPUT_DATA_KEY");
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Tries first to pop back to SharedSpaceFragment. The default back handling runs only when
        // that returns false.
        return FragmentUtil.popToFragment(SharedSpaceFragment.class, this)
                || super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the presenter is built because the presenter needs the space
        // id. Without arguments, each field keeps its default and the presenter gets a null space
        // id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("SPACE_POSITION_KEY");
            spaceId = bundle.getString("space_id_key");
            screenTitle = bundle.getString("screen_title");
            formInputModel = (FormInputModel) bundle.getSerializable("FORM_INPUT_MODEL_KEY");
            filterSelections = (FilterSelections) bundle.getParcelable("filter_selections");
        }

        final BookSpacePresenter bookSpacePresenter = new BookSpacePresenter(
                spaceId,
                cbreConfig.getSettings().currencySymbol,
                new SharedSpaceRepository(),
                new BrivoFenRepository(),
                cbreConfig.getSettings().dateFormats,
                new PolicyRepository());

        // The controller wraps the presenter and receives this screen, so screen callbacks arrive
        // here through the controller.
        presenter = new BookSpaceController(this, bookSpacePresenter);

        // The presenter reports to the controller rather than to this fragment, which closes the
        // loop set up just above.
        bookSpacePresenter.attachView(presenter);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_space, container, false);
    }

    /**
     * Resumes the booking after policy acceptance. validateAndSubmitData calls acceptPolicies
     * instead of book whenever a policy exists.
     */
    @Override
    public void onTnCsAccepted() {
        book();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sets the argument title first; showThisSpace later replaces it with the space's own
        // title when that title is not blank. The reload is requested only when the network is
        // available.
        super.onViewCreated(view, savedInstanceState);
        if (cbreToolbar != null) {
            cbreToolbar.setTitle(screenTitle);
        }
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.reloadSpace();
        });
        cvSpaceContainer = view.findViewById(R.id.cv_space);
        customFieldsContainer = view.findViewById(R.id.customFieldsContainer);
        bookNowBtn = view.findViewById(R.id.book_now_btn);
        imageSlider = view.findViewById(R.id.image_slider);
        spaceDescriptionView = view.findViewById(R.id.space_description_view);
        sharedSpaceBookingFormView = view.findViewById(R.id.space_booking_form);
        privacyView=view.findViewById(R.id.privacyPolicyView);
        termsView=view.findViewById(R.id.termsPolicyView);
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.SPACES_BOOKING.getKey());
    }

    @Override
    public  void presentBookingSuccess(boolean requiresApproval) {

        ConfirmationFragment.newInstance(
                SpaceTextUtil.buildBookingResult(resourceWrapper,requiresApproval, getStringFromResourceWrapper(R.string.spaces_checkout_title), true)).display(requireActivity());
    }

    /**
     * Pre-fills the booking form from the filter selections, at most once. A single slot is used
     * directly. Otherwise the first slot whose start-to-end range contains the filter's start time
     * is picked, with both ends included. Example: with a filter start of 600 minutes, a slot from
     * 540 to 600 wins over a later slot from 600 to 660.
     */
    @Override
    public void showAvailabilityList(@NonNull List<SpaceAvailabilityItem> availabilityItemList) {

            if (filterSelections != null) {
                SpaceAvailabilityItem selectedItem = null;
                if (availabilityItemList.size() == 1) {
                    selectedItem = availabilityItemList.get(0);
                } else {
                    // Pick the first slot that contains the filter's start time
                    for (SpaceAvailabilityItem itemToCheck : availabilityItemList) {
                        Timer referenceStartTime = new Timer(itemToCheck.startTime);
                        Timer referenceStopTime = new Timer(itemToCheck.endTime);
                        Timer selectedStartTime = new Timer(filterSelections.startTime);
                        boolean isWithinRange = selectedStartTime.getTotalMinutes() >= referenceStartTime.getTotalMinutes() && selectedStartTime.getTotalMinutes() <= referenceStopTime.getTotalMinutes();
                        if (isWithinRange) {
                            selectedItem = itemToCheck;
                            break;
                        }
                    }
                }

                Date selectedDate = null;

                // The filter date must be in yyyy-MM-dd form, and Locale.US keeps parsing
                // independent of the device locale. A parse failure is logged and leaves the form
                // unfilled.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    selectedDate = simpleDateFormat.parse(filterSelections.date);
                } catch (Exception e) {
                    Timber.e(e);
                }
                if (selectedDate != null && selectedItem != null) {

                    // The form receives the slot's start and its length, computed with
                    // minutesBetween from the slot's end and start. The filter's own start and
                    // duration are passed separately.
                    Timer startTime = new Timer(selectedItem.startTime);
                    Timer endTime = new Timer(selectedItem.endTime);
                    Timer totalTime = new Timer(endTime.minutesBetween(startTime));

                    FormInputModel formInputModel = new FormInputModel(
                            selectedDate,
                            startTime,
                            totalTime,
                            filterSelections.capacity != null ? filterSelections.capacity : -1,
                            new Timer(filterSelections.startTime),
                            new Timer(filterSelections.durationMinutes)
                    );

                    sharedSpaceBookingFormView.populate(formInputModel);
                }
            }

            // Cleared on every call, so later availability lists never refill the form from the
            // filters.
            filterSelections = null;

    }

    @Override
    public void showThisSpace(BookSpaceItem bookSpaceItem) {
        // A null item leaves the screen exactly as it was.
        if (bookSpaceItem != null) {
            if (cbreToolbar != null && ListUtils.isNotBlank(bookSpaceItem.title)) {
                cbreToolbar.setTitle(bookSpaceItem.title);
            }
            // Either payment option makes the booking go out with PaymentMethod.NOW instead of
            // BOOK_NOW.
            requiresPayment = bookSpaceItem.payLater || bookSpaceItem.payNow;
            cvSpaceContainer.setVisibility(View.VISIBLE);
            // The click handler is set only once a space has loaded, so the button does nothing
            // before then.
            bookNowBtn.setOnClickListener(v -> {
                validateAndSubmitData();
            });


            imageSlider.bindTitleAndSubtitle(bookSpaceItem.imageSlider, bookSpaceItem.title, bookSpaceItem.location);
            spaceDescriptionView.bindWithoutDate(
                    getStringFromResourceWrapper(R.string.spaces_seats_upto, bookSpaceItem.seats),
                    bookSpaceItem.feeAndPeriod,
                    bookSpaceItem.description,
                    bookSpaceItem.features,
                    SpaceTextUtil.formatBookingDuration(bookSpaceItem.minimumBookingMinutes, bookSpaceItem.maximumBookingMinutes, getContext()),
                    SpaceTextUtil.formatBookingCutoff(bookSpaceItem.bookingCutoffMinutes, getContext()),
                    bookSpaceItem.doesRequireApproval);

            // Limits the form to the space's seat capacity, time block and minimum and maximum
            // booking duration.
            sharedSpaceBookingFormView.setup(bookSpaceItem.seatsCapacity,
                    bookSpaceItem.blockInMinute,
                    bookSpaceItem.minBookingDuration, bookSpaceItem.maxBookingDuration,
                    getParentFragmentManager());
            // Opens the availability calendar for this space, passing the limit on how many days
            // ahead it can be booked.
            sharedSpaceBookingFormView.setCallBackListener(() ->
                    SpaceCalendarFragment.newInstance(bookSpaceItem.spaceId, position, screenTitle, bookSpaceItem.bookingDaysAdvanced).display(requireActivity()));
            // A pending form model is applied once and then cleared, so a later showThisSpace call
            // does not apply it again.
            if (sharedSpaceBookingFormView != null && formInputModel != null) {
                sharedSpaceBookingFormView.populate(formInputModel);
                formInputModel = null;
            }

            customFieldsContainer.setupFields(getParentFragmentManager(), bookSpaceItem.customFields, null);
            // With filter selections, the filter date goes to the controller as the selected date.
            // A date that fails to parse is only logged.
            if (filterSelections != null) {
                try {
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date selected = simpleDateFormat.parse(filterSelections.date);
                    if (selected != null) {
                        final Calendar baseCalendar = Calendar.getInstance();
                        baseCalendar.setTime(selected);
                        presenter.onDateSelected(baseCalendar);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }

            }
            // Stored for validateForms and validateAndSubmitData. Each policy view is bound only
            // when its policy exists, and the terms view's second flag is true only when there is
            // no privacy policy.
            privacyPolicy=bookSpaceItem.privacyPolicy;
            terms=bookSpaceItem.terms;
            if(privacyPolicy!=null)
                privacyView.bind(privacyPolicy,true,false, ()->{
                    return null;});
            if(terms!=null)
                termsView.bind(terms, privacyPolicy==null,false,()->{
                    return null;
                });
        }
            }
}
