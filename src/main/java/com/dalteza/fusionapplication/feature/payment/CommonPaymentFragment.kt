/*
 * Runs the payment step for concierge service requests. It parses a JSON payment request from the
 * arguments into three request forms, shows pay now, pay later and subscribe buttons according to
 * string flags in the bundle, and loads the user's saved cards so one can be charged. Concierge
 * and concierge loan requests are submitted through ServiceRequestRepository callbacks; any other
 * source goes through ApiManager.requestCommonPayment, whose outcome is handled in update() from
 * PaymentResultObservable. isPaymentInProgress blocks repeat submits until a callback or update()
 * clears it, and both observables are attached in onCreateView and detached in onDestroyView.
 */
package com.dalteza.fusionapplication.feature.payment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import app.binding.CommonPaymentBinding
import app.network.ErrorResponse
import app.text.loadImage
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode
import com.dalteza.fusionapplication.managers.ApiManager
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.google.gson.Gson
import com.london.fenchurch.R
import observers.CardListObservable
import observers.PaymentResultObservable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Observable
import java.util.Observer

/**
 * Observes two singleton observables at once; update() tells them apart by their runtime type.
 */
class CommonPaymentFragment : CbreFragment(), Observer {
    private var _binding: CommonPaymentBinding? = null // N.B. Always correlate binding with the lifecycle of the View.
    /**
     * Throws if read before onCreateView or after onDestroyView, so listeners and observer
     * callbacks that touch views must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Set in dataFromModel during onCreate, before initControls reads it. It is the arguments
     * Bundle itself when arguments exist, so later writes to it change the arguments too.
     */
    lateinit var bundle: Bundle
    /**
     * Stays null until the first card list reaches update(). While null, the buttons' size == 0
     * checks are false, so a click goes straight to processPayment.
     */
    private var cardList: ArrayList<CardModel>? = null
    private var selectedCard: CardModel? = null
    /**
     * One-shot card id from the manage-cards result or a newly added card. loadSelectedCard
     * consumes it and resets it to null.
     */
    private var selectedCardId: String? = null
    private var isPaymentInProgress = false
    /**
     * Holds the same JSON as putServicesRequest and setServicesRequest. processPayment updates all
     * three, and serviceCategory decides which one is sent.
     */
    private var adhocPaymentRequest: JSONObject? = null
    private var putServicesRequest: PutServicesRequest? = null
    private var setServicesRequest: SetServiceRequest? = null
    /**
     * Its only use is to show the recurring-payment disclaimer.
     */
    private var requireApproval = false
    private var serviceCategory: String? = null

    /**
     * Lazy, so the arguments are read on first use rather than at construction. A symbol passed to
     * newInstance wins; otherwise the building's default is used.
     */
    private val currencySymbol: String by lazy {
        arguments?.getString("currency_symbol") ?: cbreConfig.getBuildingDataModel().currencySymbol
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // The id is only stored here. It takes effect the next time a card list arrives in
        // update() and loadSelectedCard runs.
        setFragmentResultListener("selected_card") { _, result ->
            val cardId = result.getString("card_id")
            selectedCardId = cardId
        }
        // Runs in onCreate so that bundle and the parsed requests exist before onCreateView calls
        // initControls.
        dataFromModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommonPaymentBinding.inflate(inflater)
        initControls()
        // Observers are registered before the card list request, so its result cannot arrive
        // unobserved.
        CardListObservable.getInstance().addObserver(this)
        PaymentResultObservable.getInstance().addObserver(this)
        makeCallToCardListAPI()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the observers with the view they were added with stops callbacks to a screen
        // that has none (one kept on the back stack).
        CardListObservable.getInstance().deleteObserver(this)
        PaymentResultObservable.getInstance().deleteObserver(this)
        _binding = null
    }

    /**
     * After a card is added, its id is kept and the list reloaded. With several cards
     * loadSelectedCard then picks the new one; with exactly one card update() selects it directly.
     */
    private fun createUserPaymentOption() {
        AddCardSheet.newInstance()
            .also {
                it.listener = { cardId, _, _ ->
                    selectedCardId = cardId
                    makeCallToCardListAPI()
                }
            }
            .show(parentFragmentManager, null)
    }

    /**
     * For sources other than concierge and concierge_loan, paymentRequest stays empty. Any parse
     * failure is caught and leaves the request fields null, and processPayment's null-safe calls
     * then skip them.
     */
    private fun dataFromModel() {
        bundle = if (getArguments() != null) {
            requireArguments()
        } else {
            Bundle()
        }
        serviceCategory = bundle.getString("source")
        var paymentRequest: String? = ""
        when {
            "concierge".equals(serviceCategory, ignoreCase = true) -> {
                paymentRequest = bundle.getString("adhocConciergePayment")
            }
            "concierge_loan".equals(serviceCategory, ignoreCase = true) -> {
                paymentRequest = bundle.getString("adhocConciergePayment")
            }
        }
        // Key written by newInstance; it defaults to false when absent.
        requireApproval = bundle.getBoolean("REQUIRE_APPROVAL_KEY")
        try {
            adhocPaymentRequest = JSONObject(paymentRequest)
            putServicesRequest = Gson().fromJson(paymentRequest, PutServicesRequest::class.java)
            setServicesRequest = Gson().fromJson(paymentRequest, SetServiceRequest::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initControls() {
        val currentBrand = cbreConfig.getThemeModel()
        val partner = cbreConfig.getBuildingDataModel()
        showLoading()
        if (currentBrand.banner_image_height > 0) {
            binding.bannerFrame.layoutParams.height = currentBrand.banner_image_height.toInt()
        }

        // Guards Color.parseColor, which throws on strings it cannot parse.
        if (ThemeModel.isHexColor(currentBrand.app_background_color)) {
            val brandBGColor: Int = Color.parseColor(currentBrand.app_background_color)
            binding.containerLayout.setBackgroundColor(brandBGColor)
        }

        binding.toolbar.setTitle(getStringFromResourceWrapper(R.string.make_payment))

        binding.toolbar.setOnBackClickListener {
            onBackPressed()
        }

        // A tax name passed in the arguments overrides the building's tax name in the disclaimer.
        var taxName = bundle.getString("tax_name")
        if (taxName == null) {
            taxName = partner.taxName
        }
        binding.taxText.text = getStringFromResourceWrapper(R.string.tax_disclaimer, taxName)

        // common options
        val payNow = "1".equals(bundle.getString("pay_now"), ignoreCase = true)
        if (payNow) {
            binding.payNowButton.visibility = View.VISIBLE
            // With total_cost 1234.5 this gives "1,234.50" in an English locale, which is then
            // prefixed by the symbol, for example "$1,234.50". A missing total_cost reads as 0.0.
            val payNowPrice = String.format("%1\$,.2f", bundle.getDouble("total_cost"))
            val payNowText = currencySymbol + payNowPrice
            binding.payNowButton.text = getStringFromResourceWrapper(R.string.pay_now_common, payNowText)

            binding.payNowButton.setOnClickListener {
                if (!isPaymentInProgress) {
                    // True only after an empty list has arrived. The user must then add a card
                    // before paying.
                    if (cardList?.size == 0) {
                        // Create payment option first
                        createUserPaymentOption()
                    } else {
                        processPayment("pay_now")
                    }
                }
            }
        } else {
            binding.payNowButton.visibility = View.GONE
        }

        val payLater = "1".equals(bundle.getString("pay_later"), ignoreCase = true)
        if (payLater) {
            binding.payLaterButton.visibility = View.VISIBLE
            binding.payLaterButton.setOnClickListener {
                if (!isPaymentInProgress) {
                    processPayment("pay_later")
                }
            }
        } else {
            binding.payLaterButton.visibility = View.GONE
        }

        val allowRecurringPayment = "1".equals(bundle.getString("subscribe"), ignoreCase = true)
        if (allowRecurringPayment) {
            // The disclaimer is shown only for subscriptions that need approval.
            if (requireApproval) {
                binding.disclaimerText.visibility = View.VISIBLE
            } else {
                binding.disclaimerText.visibility = View.GONE
            }
            binding.subscribeButton.visibility = View.VISIBLE
            val totalCostFormatted = bundle.getDouble("total_cost")
            val frequency = bundle.getString("frequency")
            // No thousands grouping here. With symbol "$", total 12.5 and frequency "week" the
            // label reads "PAY $12.50/week".
            val payNowText = String.format("PAY %s%.2f/%s", currencySymbol, totalCostFormatted, frequency)
            binding.subscribeButton.text = payNowText
            binding.subscribeButton.setOnClickListener {
                if (!isPaymentInProgress) {
                    if (cardList?.size == 0) {
                        // Create payment option first
                        createUserPaymentOption()
                    } else {
                        processPayment("subscribe")
                    }
                }
            }
        }

        // change card
        binding.changeCardButton.setOnClickListener {
            // SELECT mode returns the chosen card id through the "selected_card" result registered
            // in onCreate.
            ManageCardsFragment.newInstance(CardEditMode.SELECT).display(requireActivity())
        }

        //region Concierge specific logic goes here
        if ("concierge".equals(serviceCategory, ignoreCase = true) || "concierge_loan".equals(serviceCategory, ignoreCase = true)) {
            // serviceCategory can only match here when arguments were present, because an empty
            // Bundle gives a null source. An out-of-range position throws.
            val position = requireArguments().getInt("position")
            val serviceData = requireArguments().getParcelable<ModelConcierge>(ModelConcierge::class.java.name)
            if (serviceData != null) {
                binding.ivProduct.loadImage(serviceData.listConcierge[position].imageURL)
                // Add title from Concierge details
                binding.titleText.text = "" + serviceData.listConcierge[position].title
            }

            binding.descriptionText.text = getStringFromResourceWrapper(R.string.common_payment_concierge_description)
        }
        //endregion
    }

    /**
     * Picks the card id in order: the pending selectedCardId, which is cleared on use, otherwise
     * the preferred id in shared preferences. Ids are compared ignoring case. If no card matches,
     * selectedCard keeps its previous value. A blank id sets it to null, and update() then falls
     * back to the first card. Exceptions, such as a null cardList, are printed and ignored.
     */
    private fun loadSelectedCard() {
        try {
            var cardIdLocal = selectedCardId
            if (cardIdLocal != null) {
                selectedCardId = null
            } else {
                cardIdLocal = sharedPrefWrapper.cardId
            }
            if (ValidationUtils.isNotBlank(cardIdLocal)) {
                for (i in cardList!!.indices) {
                    if (cardIdLocal.equals(cardList!![i].cardId, ignoreCase = true)) {
                        selectedCard = cardList!![i]
                        break
                    }
                }
            } else {
                selectedCard = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends {"action":"get_stripe_cards"} and shows the loader. The response is not handled here;
     * update() handles card lists from CardListObservable and hides the loader.
     */
    private fun makeCallToCardListAPI() {
        AppUiUtils.runIfNetworkAvailable(context) {
            val jsonBody = JSONObject()
            try {
                jsonBody.put("action", "get_stripe_cards")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            showLoading()
            ApiManager.getInstance().requestCardListVendor(activity, jsonBody)
        }
    }

    /**
     * Writes the timing to all three request forms. A card id is added only for pay_now and
     * subscribe.
     */
    private fun processPayment(paymentTiming: String) {
        try {
            // update payment timing
            putServicesRequest?.paymentTiming = paymentTiming
            adhocPaymentRequest?.put("payment_timing", paymentTiming)
            setServicesRequest?.paymentTiming = paymentTiming
            if ("pay_now".equals(paymentTiming, ignoreCase = true) || "subscribe".equals(paymentTiming, ignoreCase = true)) {
                // For org.json, putting a null value removes the key, so with no selected card
                // "card_id" is left out. The typed requests get 0 instead.
                adhocPaymentRequest?.put("card_id", selectedCard?.cardId)
                // A non-numeric card id makes toInt throw before the loader shows; the catch below
                // only logs it.
                putServicesRequest?.cardId = selectedCard?.cardId?.toInt() ?: 0
                setServicesRequest?.cardId = selectedCard?.cardId?.toInt() ?: 0
            }
            showLoading()
            isPaymentInProgress = true
            // A lone card is saved as the preferred card, so loadSelectedCard finds it on later
            // loads.
            if (cardList?.size == 1) {
                sharedPrefWrapper.setCardId(cardList!![0].cardId)
            }

            // Concierge and concierge_loan submit through the repository with callbacks.
            // Everything else posts the raw JSON, and update() handles the result.
            if ("concierge".equals(serviceCategory, ignoreCase = true)) {
                ServiceRequestRepository().putServices(
                    putServicesRequest,
                    object : ResponseCallback<PutServiceResponse> {
                        override fun onSuccess(response: PutServiceResponse) {
                            isPaymentInProgress = false
                            // The loader is not hidden on success; the screen moves on to the
                            // confirmation fragment.
                            showOrderConfirmation()
                            AnalyticsTracker.trackEvent(
                                context, EventName.CONCIERGE_SUBMITTED.key,
                                EventCategory.CONCIERGE.key,
                                putServicesRequest?.serviceId
                            )
                        }

                        override fun onError(errorResponse: ErrorResponse) {
                            hideLoading()
                            isPaymentInProgress = false
                            showPaymentError(
                                errorResponse.message, R.string.common_payment_error_message
                            )
                        }
                    }
                )
            } else if ("concierge_loan".equals(serviceCategory, ignoreCase = true)) {
                ServiceRequestRepository().setServiceRequest(setServicesRequest,
                    object : ResponseCallback<SetServiceResponse> {
                        override fun onSuccess(response: SetServiceResponse) {
                            isPaymentInProgress = false
                            // setServicesRequest is non-null here when the JSON parsed. The
                            // analytics event still reads the service id from putServicesRequest,
                            // which was parsed from the same JSON.
                            RequestCompleteFragment.newInstance(
                                response.mapToConciergeCompleteViewModel(setServicesRequest!!.bannerBoardText)
                            ).display(activity)
                            AnalyticsTracker.trackEvent(
                                context, EventName.CONCIERGE_SUBMITTED.key,
                                EventCategory.CONCIERGE.key,
                                putServicesRequest?.serviceId
                            )
                        }

                        override fun onError(errorResponse: ErrorResponse) {
                            hideLoading()
                            isPaymentInProgress = false
                            showPaymentError(
                                errorResponse.message, R.string.common_payment_error_message
                            )
                        }
                    }
                )
            } else {
                AppUiUtils.runIfNetworkAvailable(context) {
                    ApiManager.getInstance().requestCommonPayment(activity, adhocPaymentRequest)
                }
            }
        } catch (e: Exception) {
            // Failures are logged only; the user sees no error message from this catch.
            Timber.e(e)
        }
    }

    private fun showOrderConfirmation() {
        // The same Bundle is passed on, so the confirmation screen gets every original payment
        // argument, with source changed to this class name.
        bundle.putString("source", CommonPaymentFragment::class.java.name)
        CommonPaymentConfirmationFragment.newInstance(bundle).display(requireActivity())
    }

    /**
     * Shown when a payment status is "failed". Pressing OK dismisses the dialog and returns to the
     * home screen.
     */
    private fun showOrderErrorDialog() {
        val builder = AlertDialog.Builder(
            requireContext(),
            android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth
        )
        builder.setTitle(getStringFromResourceWrapper(R.string.common_payment_error))
            .setMessage(getStringFromResourceWrapper(R.string.common_payment_error_message))
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                goToHomeScreen()
            }.show()
    }


    /**
     * A null server message falls back to the generic resource message. Otherwise the server text
     * is shown in a modal with the error icon and the Stripe library's close label.
     */
    private fun showPaymentError(errorMessage: String?, defaultMessage: Int) {
        if (errorMessage == null) {
            showError(defaultMessage)
        } else {
            val title = getStringFromResourceWrapper(R.string.common_payment_error)
            val header = ContextCompat.getDrawable(requireContext(), R.drawable.ic_payment_error)
            val cancel = getStringFromResourceWrapper(com.stripe.android.R.string.close)
            val builder = SpannableString(errorMessage)

            val dialog = CbreModalDialog.create(title, builder, header, cancel)
            dialog.show(parentFragmentManager, dialog.tag)
        }
    }

    override fun onBackPressed(): Boolean {
        // Resets the bottom navigation to Home before the default back handling.
        setBottomNavigationbarHomeChecked()
        return super.onBackPressed()
    }

    /**
     * A null arg from either observable is treated as a failure and shows a generic error.
     */
    override fun update(observable: Observable, arg: Any?) {
        @Suppress("UNCHECKED_CAST")
        if (observable is CardListObservable) {
            hideLoading()
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error))
            } else {
                cardList = arg as ArrayList<CardModel>
                // An empty list leaves the card layout and selectedCard untouched. With one card
                // it is used directly; with several, the stored choice is used, or the first card
                // if none matches.
                if (cardList!!.size > 0) {
                    binding.cardLayout.visibility = View.VISIBLE
                    if (cardList!!.size == 1) {
                        selectedCard = cardList!![0]
                    } else {
                        loadSelectedCard()
                        if (selectedCard == null) {
                            selectedCard = cardList!![0]
                        }
                    }

                    // Shows only the last four digits, for example "...4242". The brand label is
                    // only replaced when the brand is not blank.
                    val cardNo = "..." + selectedCard!!.last4
                    binding.cardNumberLabel.text = cardNo
                    if (ValidationUtils.isNotBlank(selectedCard?.brand)) {
                        binding.cardTypeLabel.text = selectedCard?.brand
                    }
                }
            }
        } else if (observable is PaymentResultObservable) {
            hideLoading()
            isPaymentInProgress = false
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error))
            } else {
                val responseModel = arg as ResponseModel
                // Status is compared ignoring case. Any status other than success or failed only
                // clears the loader and the in-progress flag.
                if ("success".equals(responseModel.status, ignoreCase = true)) {
                    showOrderConfirmation()
                } else if ("failed".equals(responseModel.status, ignoreCase = true)) {
                    showOrderErrorDialog()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle, source: String?, requireApproval: Boolean, currencySymbol: String?): CommonPaymentFragment = CommonPaymentFragment().apply {
            bundle.putString("source", source)
            bundle.putBoolean("REQUIRE_APPROVAL_KEY", requireApproval)
            currencySymbol?.let {
                bundle.putString("currency_symbol", it)
            }
            arguments = bundle
        }
    }
}
