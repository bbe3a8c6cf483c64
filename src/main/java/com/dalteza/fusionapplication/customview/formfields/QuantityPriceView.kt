package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.binding.QuantityPriceBinding
import com.london.fenchurch.R

/**
 * The quantity stepper and price of one option row: add and remove buttons, a typed count (kept
 * within maxQuantity by QuantityTextWatcher) and the price of the chosen quantity.
 */
class QuantityPriceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface QuantityChangeListener {
        fun onQuantityChanged(quantity: Int)
    }

    private val binding = QuantityPriceBinding.inflate(LayoutInflater.from(context), this)
    private var quantityListener: QuantityChangeListener? = null
    private var max: Int? = null
    private var count = 0
    private var price: Float? = null
    private var currencySymbol = ""
    private var initialInput = false

    val countLabel: EditText = findViewById(R.id.countLabel)

    val maxQuantity: Int? get() = max

    val quantity: Int get() = count

    /** The price of the chosen quantity; an option without a price costs nothing. */
    val cost: Float get() = (price ?: 0f) * count

    init {
        orientation = HORIZONTAL
        countLabel.inputType = InputType.TYPE_CLASS_NUMBER
        countLabel.addTextChangedListener(QuantityTextWatcher(this))
        // The first key typed into a freshly focused count replaces it instead of appending.
        countLabel.setOnFocusChangeListener { _, hasFocus -> initialInput = hasFocus }
        binding.addButton.setOnClickListener { step(1) }
        binding.removeButton.setOnClickListener { step(-1) }
        updateViews()
    }

    private fun step(delta: Int) {
        val limit = max ?: 0
        val next = (count + delta).coerceAtLeast(0)
        if (limit > 0 && next > limit) return
        if (next == count) return
        count = next
        updateViews()
        quantityListener?.onQuantityChanged(count)
    }

    fun getListener(): QuantityChangeListener? = quantityListener

    fun setListener(listener: QuantityChangeListener?) {
        quantityListener = listener
    }

    /** A null maximum hides the quantity input, leaving only the price. */
    fun setMaxQuantity(maxQuantity: Int?) {
        max = maxQuantity
        updateViews()
    }

    fun setQuantity(quantity: Int) {
        count = quantity
    }

    fun setPrice(price: Float?) {
        this.price = price
        updateViews()
    }

    fun setCurrencySymbol(symbol: String) {
        currencySymbol = symbol
        updateViews()
    }

    /** Whether the count can be typed in. */
    fun setQuantityInputEnabled(enabled: Boolean) {
        countLabel.isFocusable = enabled
        countLabel.isFocusableInTouchMode = enabled
    }

    fun setQuantityEditable(editable: Boolean) = setQuantityInputEnabled(editable)

    /** Whether the add and remove buttons step the count. */
    fun setQuantityInputsEnabled(enabled: Boolean) {
        binding.addButton.isEnabled = enabled
        binding.removeButton.isEnabled = enabled
    }

    fun setQuantityEnabled(enabled: Boolean) {
        setQuantityInputsEnabled(enabled)
        countLabel.isEnabled = enabled
    }

    fun refresh() = updateViews()

    fun updateViews() {
        val visibility = if (max == null) View.GONE else View.VISIBLE
        binding.addButton.visibility = visibility
        binding.removeButton.visibility = visibility
        countLabel.visibility = visibility
        if (countLabel.text.toString() != count.toString()) {
            countLabel.setText(count.toString())
        }
        val shownPrice = price
        binding.priceLabel.text =
            if (shownPrice == null) "" else currencySymbol + String.format("%.2f", shownPrice * count.coerceAtLeast(1))
        binding.priceLabel.visibility = if (shownPrice == null) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun isInitialInput(view: QuantityPriceView): Boolean = view.initialInput

        @JvmStatic
        fun setInitialInput(view: QuantityPriceView, initial: Boolean) {
            view.initialInput = initial
        }
    }
}
