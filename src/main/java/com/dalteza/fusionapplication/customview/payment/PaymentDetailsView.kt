/*
 * setup builds one RadioButton per offered type and gives it the type's position as its id, so the
 * checked-change listener maps an id back to a type through options. The chosen method and the
 * last card outlive setup, and a rebuild checks the stored method again. setPaymentMethod and the
 * rebuild check buttons through the same listener, which reports only a method that differs from
 * selected. Because selected is set before those checks, choices made in code are not reported.
 */
package com.dalteza.fusionapplication.customview.payment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.london.fenchurch.R

/**
 * The payment row of the checkout list: a label, one choice per payment type and a note.
 * Picking a choice stores its payment method and hands it to the listener.
 */
class PaymentDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    private val optionsGroup = RadioGroup(context)
    private val noteView = TextView(context)
    private var options: List<PaymentType> = emptyList()
    private var selected: PaymentMethod? = null
    /**
     * The card last given to setPaymentMethod; until one is given, the card choice reports nothing
     * and shows the plain card label.
     */
    private var card: PaymentMethod.CardMethod? = null
    private var listener: ((PaymentMethod) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(optionsGroup)
        addView(noteView)
        optionsGroup.setOnCheckedChangeListener { _, checkedId ->
            // The card choice stands for the card already chosen; with none, nothing is reported.
            val method = when (options.getOrNull(checkedId)) {
                PaymentType.CARD -> card
                PaymentType.LATER -> PaymentMethod.PayLaterMethod
                PaymentType.ON_ARRIVAL -> PaymentMethod.PayOnArrivalMethod
                // clearCheck reports id -1, which getOrNull turns into null, so clearing reports
                // nothing.
                null -> null
            } ?: return@setOnCheckedChangeListener
            if (method != selected) {
                selected = method
                listener?.invoke(method)
            }
        }
    }

    fun setListener(listener: ((PaymentMethod) -> Unit)?) {
        this.listener = listener
    }

    fun setup(paymentOptions: List<PaymentType>, label: String?, note: String?) {
        options = paymentOptions
        labelView.text = label
        labelView.visibility = if (label.isNullOrBlank()) View.GONE else View.VISIBLE
        noteView.text = note
        noteView.visibility = if (note.isNullOrBlank()) View.GONE else View.VISIBLE
        // The group forgets the old choice with its buttons, so the new ones can be checked again.
        optionsGroup.clearCheck()
        optionsGroup.removeAllViews()
        paymentOptions.forEachIndexed { index, type ->
            optionsGroup.addView(RadioButton(context).apply {
                // Ids 0, 1, 2 and so on match the positions in options, which both the listener
                // and checkFor rely on.
                id = index
                text = when (type) {
                    PaymentType.CARD -> cardLabel()
                    PaymentType.LATER -> resources.getString(R.string.pay_later)
                    PaymentType.ON_ARRIVAL -> resources.getString(R.string.pay_on_arrival)
                }
            })
        }
        selected?.let { checkFor(it) }
    }

    /**
     * With no brand and last4 "1234" the label trims to "•••• 1234"; with no card it falls back to
     * the plain card string.
     */
    private fun cardLabel() = card?.let { "${it.brand.orEmpty()} •••• ${it.last4.orEmpty()}".trim() }
        ?: resources.getString(R.string.payment_card)

    fun getPaymentMethod(): PaymentMethod? = selected

    fun setPaymentMethod(method: PaymentMethod?) {
        selected = method
        if (method is PaymentMethod.CardMethod) {
            card = method
            // If CARD is not offered, indexOf gives -1, no button is found and nothing is
            // relabelled.
            optionsGroup.findViewById<RadioButton>(options.indexOf(PaymentType.CARD))?.text = cardLabel()
        }
        if (method != null) checkFor(method) else optionsGroup.clearCheck()
    }

    private fun checkFor(method: PaymentMethod) {
        val type = when (method) {
            is PaymentMethod.CardMethod -> PaymentType.CARD
            PaymentMethod.PayLaterMethod -> PaymentType.LATER
            PaymentMethod.PayOnArrivalMethod -> PaymentType.ON_ARRIVAL
        }
        val index = options.indexOf(type)
        // A method whose type this list does not offer leaves no button checked, though selected
        // still holds it.
        if (index >= 0) optionsGroup.check(index) else optionsGroup.clearCheck()
    }
}
