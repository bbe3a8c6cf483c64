/*
 * A vertical single-choice form field that builds one row per option, each with an optional
 * quantity input and a price, and reports the checked row as a SelectionValue of its label and
 * quantity. Assigning options rebuilds the rows and gives them all one shared internal listener.
 * That listener unchecks the other rows, updates value and then calls the external listener.
 * showError and clearError toggle the warning label and recolour the rows. value is kept across
 * state save and restore in a Bundle.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue.SelectionValue
import com.london.fenchurch.R
import app.binding.CheckboxInputFieldBinding
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelProperty
import app.form.MandatoryLabelProperty
import app.form.RadioListener
import app.form.RadioQuantityRow

class RadioFormFieldView : LinearLayout, FormField {
    private val binding: CheckboxInputFieldBinding =
        CheckboxInputFieldBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Holds only the option rows, so a rebuild can remove them without touching the inflated label
     * and warning views.
     */
    private val radios: MutableList<RadioQuantityRow> = mutableListOf()
    /**
     * Remembered so rows created by a later options assignment get the same setting as the current
     * rows.
     */
    private var quantityInputEnabled: Boolean = false

    override var fieldId: String? by FieldIdProperty(this)
    override var label: CharSequence? by LabelProperty(binding.labelView)
    override var isMandatory: Boolean by MandatoryLabelProperty(binding.labelView)
    override var isBold: Boolean by BoldProperty(binding.labelView)

    override var enableInput: Boolean by EnabledDelegate(this)

    var listener: RadioChangeListener? = null
    var options: List<QuantityPriceOption> = listOf()
        set(value) {
            field = value
            radios.forEach { removeView(it) }
            radios.clear()
            // If any option has a maxQuantity, every row gets a quantity input and options without
            // one get a max of 1; otherwise every row gets null.
            val hasQuantityInput = options.any { it.maxQuantity != null }
            options.forEach { option ->
                val radio = RadioQuantityRow(context)
                radio.id = option.id
                if (option.subtitle.isNullOrBlank()) {
                    radio.label = option.title
                } else {
                    radio.setTitles(option.title, option.subtitle)
                }
                if (hasQuantityInput) {
                    radio.setMaxQuantity(option.maxQuantity ?: 1)
                } else {
                    radio.setMaxQuantity(null)
                }
                radio.setPrice(option.price)
                radio.setRowEnabled(option.enabled)
                radio.radioListener = radioListener
                // A preselected row stores its quantity raised to at least 1, so a quantity of 0
                // gives Pair(label, 1).
                if (option.selected) {
                    radio.setChecked(option.selected)
                    this.value =
                        SelectionValue(Pair(radio.label, radio.quantityView.quantity.coerceAtLeast(1)))
                }
                radio.quantityView.setQuantityInputEnabled(quantityInputEnabled)
                currencySymbol?.let { radio.quantityView.setCurrencySymbol(it) }
                radios.add(radio)
                // Inserting at the warning label's index keeps rows in options order and the
                // warning below all of them.
                addView(radio, indexOfChild(binding.warningLabelView))
            }
        }
    var currencySymbol: String? = null
        set(value) {
            field = value
            // A null symbol leaves the rows' current symbol as it is.
            if (value == null) {
                return
            }
            radios.forEach { row -> row.quantityView.setCurrencySymbol(value) }
        }

    override var value: FormFieldValue = FormFieldValue.EmptyValue
        set(value) {
            field = value
            if (value is SelectionValue) {
                // While any row is checked, an assigned value is only stored and no row changes.
                if (radios.none { it.isChecked }) {
                    // Matches by label and the first match wins; with no match, value stays stored
                    // but nothing is checked.
                    val selected = radios.firstOrNull { it.label == value.selection.first } ?: return
                    // The listener is removed during these calls and put back afterwards, so no
                    // callback they raise reaches radioListener.
                    selected.radioListener = null
                    selected.setChecked(true)
                    // The second element is cast to Int, so a non-Int quantity throws here.
                    selected.setQuantity(value.selection.second as Int)
                    selected.radioListener = radioListener
                }
            }
        }

    private val radioListener: RadioListener = object : RadioListener {
        override fun onSelected(radio: RadioQuantityRow) {
            clearError()
            // After this loop only the selected row is still checked, and value is taken from that
            // row.
            for (row in radios) {
                if (row != radio) {
                    row.setChecked(false)
                }
                if (row.isChecked) {
                    value =
                        SelectionValue(Pair(row.label, row.quantityView.quantity.coerceAtLeast(1)))
                }
            }
            listener?.onRadioChanged(radio)
        }

        override fun onQuantityChanged(radio: RadioQuantityRow) {
            // A quantity change clears the error only if the warning is showing.
            if (binding.warningLabelView.visibility == VISIBLE) {
                clearError()
            }
            // A quantity of 0 is stored as 1, while isValid still reads the row's real 0.
            value = SelectionValue(Pair(radio.label, radio.quantityView.quantity.coerceAtLeast(1)))
            listener?.onRadioChanged(radio)
        }
    }

    constructor(context: Context?) : super(context) {
        orientation = LinearLayout.VERTICAL
        clipChildren = false
    }

    /**
     * Only this constructor reads XML attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        clipChildren = false
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Index 0 is the label and index 1 is the mandatory flag, which defaults to its current
        // value.
        context.obtainStyledAttributes(attrs, R.styleable.RadioCustomFieldView).apply {
            label = getString(0)
            isMandatory = getBoolean(1, isMandatory)
            recycle()
        }
    }

    override fun clearError() {
        binding.warningLabelView.visibility = GONE
        // Empty state and colour arrays reset each row to the single default colour.
        val defaultTextColor = ContextCompat.getColor(context, R.color.text_color)
        radios.forEach { radioRow ->
            radioRow.setTextColors(defaultTextColor, arrayOf(), intArrayOf())
        }
    }

    override fun showError(error: String?) {
        // With no message given, a checked row at quantity 0 gets the minimum-quantity text;
        // otherwise the generic error is formatted with the label.
        val errorString: String = error ?: run {
            if (radios.any { it.isChecked && it.quantityView.quantity == 0 }) {
                resources.getString(R.string.custom_field_min_quantity_warning)
            } else {
                resources.getString(R.string.custom_field_error, label)
            }
        }
        binding.warningLabelView.label = errorString
        binding.warningLabelView.visibility = VISIBLE
        val labelColor = ContextCompat.getColor(context, R.color.error_text)
        // Checked, disabled and unchecked states all map to the error colour.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            labelColor,
            labelColor,
            labelColor,
        )
        radios.forEach { radioRow ->
            radioRow.setTextColors(labelColor, states, colors)
        }
    }

    // Returns false when a mandatory field has no value or a checked option's quantity input is
    // at zero; rows without a quantity input keep a zero count and count as one.
    override fun isValid(): Boolean {
        var isValid = true
        // && binds tighter than ||, so an optional field fails only when some option has a
        // quantity input and a checked row's quantity is 0.
        if (isMandatory && value.isEmpty() ||
            options.any { it.maxQuantity != null } && radios.any { it.isChecked && it.quantityView.quantity == 0 }
        ) {
            isValid = false
        }
        return isValid
    }

    override fun onSaveInstanceState(): Bundle {
        // The parent state and value are stored under separate keys so that onRestoreInstanceState
        // can split them.
        return bundleOf(
            "view_state" to super.onSaveInstanceState(),
            "customfield_value" to value
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Rows can only be rechecked if options were assigned before the restore; otherwise
            // value is just stored.
            value = state.getParcelable<Parcelable>("customfield_value") as FormFieldValue
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Applies to the existing rows now and, through quantityInputEnabled, to rows built later.
     */
    fun setQuantityInputEnabled(isEnabled: Boolean) {
        quantityInputEnabled = isEnabled
        radios.forEach { it.quantityView.setQuantityInputEnabled(isEnabled) }
    }

    interface RadioChangeListener {
        fun onRadioChanged(radio: RadioQuantityRow)
    }
}
