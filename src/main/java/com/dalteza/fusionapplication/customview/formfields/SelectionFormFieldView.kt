package com.dalteza.fusionapplication.customview.formfields

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.binding.SelectionInputFieldBinding
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelProperty
import app.form.MandatoryLabelProperty
import com.london.fenchurch.R

/**
 * A form field that picks one of its options from a list, with an optional quantity; its value is
 * the (title, quantity) selection.
 */
class SelectionFormFieldView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FormField {

    private val binding = SelectionInputFieldBinding.inflate(LayoutInflater.from(context), this)

    override var fieldId: String? by FieldIdProperty(this)
    override var label: CharSequence? by LabelProperty(binding.label)
    override var isMandatory: Boolean by MandatoryLabelProperty(binding.label)
    override var isBold: Boolean by BoldProperty(binding.label)
    override var enableInput: Boolean by EnabledDelegate(binding.input)

    /** Set once the user has picked an option or changed its quantity. */
    var wasSelected = false

    var options: List<QuantityPriceOption> = listOf()
        set(value) {
            field = value
            value.indexOfFirst { it.selected }.takeIf { it >= 0 }?.let { selectItem(it) }
        }

    /** A text value given from outside (a choice made elsewhere, such as a sheet) shows in the input. */
    override var value: FormFieldValue = FormFieldValue.EmptyValue
        set(value) {
            field = value
            if (value is FormFieldValue.StringValue) binding.input.setText(value.text)
        }

    /** Told the index of each option the user picks. */
    fun interface SelectionListener {
        fun onSelected(index: Int)
    }

    var listener: SelectionListener? = null

    /** The manager of the screen that holds the field. */
    var fragmentManager: FragmentManager? = null

    /** Whether the quantity of the chosen option can be changed. */
    fun setQuantityEnabled(enabled: Boolean) = binding.quantity.setQuantityEnabled(enabled)

    /** Hides the quantity and price of the chosen option, for fields that pick a plain value. */
    fun setHideQuantityAndPriceControls(hide: Boolean) {
        binding.quantity.visibility = if (hide) View.GONE else View.VISIBLE
    }

    init {
        orientation = VERTICAL
        binding.input.isFocusable = false
        binding.input.setOnClickListener { showOptions() }
        binding.quantity.setListener(SelectionOptionListener(binding, this))
    }

    /** The inner input takes the taps, so a listener set on the field goes to it too. */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        binding.input.setOnClickListener(l)
    }

    private fun showOptions() {
        val listener = SelectionFieldListener(this)
        AlertDialog.Builder(context)
            .setItems(options.map { it.title }.toTypedArray()) { _, which ->
                listener.onSelection(which)
                this.listener?.onSelected(which)
            }
            .show()
    }

    /** Shows the option at index as chosen, with its price and quantity limit. */
    @JvmOverloads
    fun selectItem(index: Int, quantity: Int = 0) {
        val option = options.getOrNull(index) ?: return
        options.forEach { it.selected = it === option }
        binding.input.setText(option.title)
        binding.quantity.setMaxQuantity(option.maxQuantity)
        binding.quantity.setPrice(option.price)
        binding.quantity.setQuantity(quantity)
        binding.quantity.updateViews()
        value = FormFieldValue.SelectionValue(Pair(option.title, quantity.coerceAtLeast(1)))
    }

    override fun showError(error: String?) {
        binding.warningLabelView.label = error ?: resources.getString(R.string.custom_field_error, label)
        binding.warningLabelView.visibility = View.VISIBLE
        binding.input.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }

    override fun clearError() {
        binding.warningLabelView.visibility = View.GONE
        binding.input.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    override fun isValid(): Boolean = !isMandatory || !value.isEmpty()
}
