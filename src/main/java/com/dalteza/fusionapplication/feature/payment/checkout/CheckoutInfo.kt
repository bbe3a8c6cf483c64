package com.dalteza.fusionapplication.feature.payment.checkout

import android.text.SpannableString
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import java.io.Serializable

/** What a checkout sells and how it may be paid; read by CheckoutFragment and CheckoutViewModel. */
sealed class CheckoutInfo : Serializable {
    abstract val title: String
    abstract val startDate: String
    abstract val startTime: String
    abstract val durationInMinutes: Int
    abstract val location: String?
    abstract val costDescription: CharSequence?
    abstract val requiresApproval: Boolean
    abstract val currencySymbol: String?
    abstract val paymentTypes: List<PaymentType>

    /** A shared-space booking (BookSpaceFragment.doPayNow). */
    class SpacesCheckoutInfo(
        override val title: String,
        val confirmationDetails: String?,
        override val startDate: String,
        override val startTime: String,
        override val durationInMinutes: Int,
        override val location: String?,
        @Transient override val costDescription: CharSequence?,
        override val requiresApproval: Boolean,
        override val currencySymbol: String?,
        override val paymentTypes: List<PaymentType>,
        val spaceId: String?,
        val userCount: Int,
        val captureFields: ArrayList<CaptureFieldsModel>?,
        @Transient val discountInfo: SpannableString?,
    ) : CheckoutInfo()
}
