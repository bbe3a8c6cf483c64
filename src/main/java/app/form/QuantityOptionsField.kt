/*
 * Form field listing QuantityPriceOption rows, each a checkbox plus a quantity/price input.
 * setOptions builds the rows and gives them a shared listener. Every check or quantity change
 * re-runs updateCheckboxStates, which locks unchecked rows once max selections are reached, then
 * rebuilds value as label/quantity pairs. Assigning value from outside checks matching rows only
 * while none is checked, and value is kept across saved instance state.
 */
package app.form

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.london.fenchurch.R
import app.binding.CheckboxInputFieldBinding

class QuantityOptionsField(context: Context) : LinearLayout(context), FormField {
    private val checkListener = object : CheckItemListener {
        // onChecked is routed to the same handler as quantity changes.
        override fun onChecked(optionRow: QuantityOptionRow) = onQuantityChanged(optionRow)

        override fun onQuantityChanged(optionView: QuantityOptionRow) {
            updateCheckboxStates()
            // This setter call leaves the rows alone: a built ListValue always has a checked row,
            // and an EmptyValue is ignored.
            value = buildValue()
        }
    }
    private val binding = CheckboxInputFieldBinding.inflate(LayoutInflater.from(context), this)
    private val rows = mutableListOf<QuantityOptionRow>()
    private var quantityEditable = false
    private var options: List<QuantityPriceOption> = emptyList()
    var currencySymbol: String? = null
        set(value) {
            field = value
            // A null symbol leaves the rows' current symbol in place, while rows added later pick
            // up a non-null symbol in setOptions.
            value?.let { symbol ->
                rows.forEach { it.quantityView.setCurrencySymbol(symbol) }
            }
        }

    override var fieldId: String? by FieldIdProperty(this)

    override var label: CharSequence? by LabelProperty(binding.labelView)
    var max: Int by MaxValueProperty(0, 0, this)
    override var isMandatory by MandatoryLabelProperty(binding.labelView)
    override var isBold by BoldProperty(binding.labelView)
    override var enableInput: Boolean by EnabledDelegate(this)
    override var value: FormFieldValue = FormFieldValue.EmptyValue
        set(value) {
            field = value
            // Rows are pre-checked only when none is checked yet, so a preset or restored value
            // never overrides a selection. Labels with no matching row are skipped.
            if (value is FormFieldValue.ListValue && rows.none { it.checkboxView.isChecked }) {
                value.items.forEach { entry ->
                    rows.firstOrNull { it.label == entry.first }?.let { row ->
                        row.checkListener = null
                        row.setChecked(true)
                        row.setQuantity(entry.second)
                        row.checkListener = checkListener
                    }
                }
                updateCheckboxStates()
            }
        }

    /**
     * Sets whether the quantity inputs of all options are editable.
     */
    fun setQuantityInputsEnabled(isEnabled: Boolean) {
        quantityEditable = isEnabled
        rows.forEach { item ->
            item.quantityView.setQuantityEditable(isEnabled)
        }
    }

    fun getOptions(): List<QuantityPriceOption> = options

    /**
     * Adds a checkbox row for each option.
     */
    fun setOptions(options: List<QuantityPriceOption>) {
        this.options = options
        // If any option has a max, options without one are capped at 1. If none has a max, every
        // row gets a null max.
        val hasMax = options.any { it.maxQuantity != null }
        for (option in options) {
            QuantityOptionRow(context).also { item ->
                item.label = option.label
                if(hasMax) {
                    item.setMaxQuantity(option.maxQuantity ?: 1)
                } else item.setMaxQuantity(null)
                item.setPrice(option.price)
                item.checkListener = checkListener
                // The listener is set before setChecked, so any change callback the checkbox
                // raises here reaches the field.
                item.setChecked(option.isChecked)
                item.quantityView.setQuantityEditable(quantityEditable)
                currencySymbol?.let {
                    item.quantityView.setCurrencySymbol(it)
                }
                rows.add(item)
                addView(item, indexOfChild(binding.warningLabelView))
            }
        }
        value = buildValue()
    }

    private fun updateCheckboxStates() {
        val selectedCount = rows.count { it.isChecked() }

        // For example, with max 2 and two rows checked, every unchecked row's checkbox and
        // quantity input are disabled; unchecking one re-enables all of them.
        if (selectedCount >= max && max>0) {
            // Disable unchecked items
            rows.forEach { row ->
                if (!row.isChecked()) {
                    row.checkboxView.isEnabled = false
                    row.quantityView.setQuantityInputsEnabled(false)
                }
            }
        } else {
            // Enable all items
            rows.forEach { row ->
                row.checkboxView.isEnabled = true
                row.quantityView.setQuantityInputsEnabled(true)
            }
        }
    }

    private fun buildValue(): FormFieldValue =
        if (rows.count { it.isChecked() }>0) {
            // Quantities below 1 are reported as 1; for example, a checked row at quantity 0
            // yields (label, 1), yet isValid still fails on that row.
            FormFieldValue.ListValue(rows.filter { it.isChecked() }.map { Pair(it.label, it.quantityView.quantity.coerceAtLeast(1)) })
        } else FormFieldValue.EmptyValue

    /**
     * Resets the field to a neutral/normal state,
     * clearing any visual highlighting or error styles.
     */
    override fun clearError() {
        binding.warningLabelView.visibility = View.GONE
        val color = ContextCompat.getColor(context, R.color.text_color)
        // Empty states and colors make each row fall back to its default button color.
        rows.forEach { item ->
            item.applyTint(color, emptyArray(), intArrayOf())
        }
    }

    /**
     * Validates the field's current state against its rule(s).
     *
     * @see clearError
     */
    override fun isValid(): Boolean {
        // Valid when the field is not mandatory or has a value, and no checked row has quantity 0.
        return (!isMandatory || !value.isEmpty()) && rows.none { it.isChecked() && it.quantityView.quantity == 0 }
    }

    override fun onSaveInstanceState(): Bundle {
        return bundleOf(
            "view_state" to super.onSaveInstanceState(),
            "customfield_value" to value
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Value is restored before the base state and goes through the setter, so rows are
            // re-checked if they already exist and none is checked.
            value = state.getParcelable<Parcelable>("customfield_value") as FormFieldValue
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else super.onRestoreInstanceState(state)
    }

    init {
        orientation = VERTICAL
        clipChildren = false
    }

    override fun showError(message: String?) {
        // An explicit message wins; otherwise the zero-quantity warning takes precedence over the
        // generic error naming the label.
        binding.warningLabelView.setLabel(message ?: if (rows.any { it.isChecked() && it.quantityView.quantity == 0 }) {
            resources.getString(R.string.custom_field_min_quantity_warning)
        } else resources.getString(R.string.custom_field_error, label))

        binding.warningLabelView.visibility = View.VISIBLE

        val color = ContextCompat.getColor(context, R.color.error_text)

        val checkBoxStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),    // checked
            intArrayOf(-android.R.attr.state_enabled),   // disabled
            intArrayOf(-android.R.attr.state_checked)     // unchecked
        )
        val checkBoxColors = intArrayOf(color, color, color)
        // Only rows whose own enabled flag is set get tinted. updateCheckboxStates disables just
        // the checkboxes, not the rows.
        val errorRows = rows.filter { it.isEnabled }

        errorRows.forEach { row ->
            row.applyTint(color, checkBoxStates, checkBoxColors)
        }
    }
}
