/*
 * Shows an order's cost breakdown: subtotal, tax, promotion, delivery, total, note and tip.
 * bindSummary sets each value in the text colour or the disabled grey. It shows each row's group
 * only when its value has text, so the caller can call it again with any mix of nulls.
 */
package com.dalteza.fusionapplication.customview.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import binding.CostSummaryBinding
import app.text.colorize
import app.text.hasText
import app.text.setOptionalText
import com.london.fenchurch.R

class CostSummaryView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: CostSummaryBinding =
        CostSummaryBinding.inflate(LayoutInflater.from(context), this, true)


    fun bindSummary(
        subTotal: String?,
        tax: String?,
        taxName: String?,
        subTotalIncTax: Boolean,
        promotion: String?,
        delivery: String?,
        total: String?,
        promoCode: String?,
        note: String?,
        tip: String?,
        disabled: Boolean
    ) {

        // When disabled, both the regular and the promotion colours become the same grey.
        val textColor = if (disabled) {
            ContextCompat.getColor(context, R.color.disabled_grey)
        } else {
            ContextCompat.getColor(context, R.color.text_color)
        }

        val promotionColor = if (disabled) {
            ContextCompat.getColor(context, R.color.disabled_grey)
        } else {
            ContextCompat.getColor(context, R.color.success_green)
        }


        val label = if (subTotalIncTax)
            resources.getString(R.string.ordering_sub_total_inc_tax)
        else
            resources.getString(R.string.ordering_sub_total)
        binding.subTotalLabel.text = label
        binding.subTotalValue.text = subTotal?.colorize(textColor)
        // The subtotal is shown only when some adjustment exists to set it apart from the total.
        // For example, subTotal "10.00" with only a delivery of "2.00" shows the subtotal. The
        // same subtotal with no tax, promotion or delivery hides it.
        val isSubTotalVisible = (tax.hasText()
                || promotion.hasText()
                || delivery.hasText()
                ) && !subTotal.isNullOrBlank()
        binding.subTotalGroup.visibility = if (isSubTotalVisible) VISIBLE else GONE


        binding.taxValue.text = tax?.colorize(textColor)
        // A tax name is put into the label's format string. Without one, the generic tax label is
        // used.
        binding.taxLabel.text =
            if (taxName.hasText())
                resources.getString(R.string.ordering_tax_with_name, taxName)
            else
                resources.getString(R.string.ordering_tax)
        binding.taxGroup.visibility = if (tax.hasText()) {
            VISIBLE
        } else {
            GONE
        }


        // The promo code and amount go into a single coloured label string. It is built even when
        // the promotion is empty, but then its group is hidden below.
        binding.promoLabel.text =
            resources.getString(R.string.ordering_promo_amount, promoCode, promotion)
                .colorize(promotionColor)
        binding.promotionGroup.visibility = if (promotion.hasText()) {
            VISIBLE
        } else {
            GONE
        }


        binding.deliveryValue.text = delivery?.colorize(textColor)
        binding.deliveryGroup.visibility = if (delivery.hasText()) {
            VISIBLE
        } else {
            GONE
        }


        binding.totalValue.text = total?.colorize(textColor)
        binding.totalGroup.visibility = if (total.hasText()) {
            VISIBLE
        } else {
            GONE
        }

        // The note is handed to setOptionalText rather than given its own visibility check like
        // the other rows.
        binding.noteView.setOptionalText(note)
        binding.tipValue.text = tip?.colorize(textColor)
        binding.tipGroup.visibility = if (tip.hasText()) {
            VISIBLE
        } else {
            GONE
        }
        // Asks for a redraw from the UI thread once every row has been updated.
        postInvalidate()
    }


}
