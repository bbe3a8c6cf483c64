package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.binding.InfoLabelBinding3
import com.london.fenchurch.R

/** A one-line note under a field or list: plain information, or an error in the error colour. */
class InfoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class State { INFO, ERROR }

    private val binding = InfoLabelBinding3.inflate(LayoutInflater.from(context), this, true)

    var label: CharSequence?
        get() = binding.warningLabel.text
        set(value) {
            binding.warningLabel.text = value
        }

    var text: CharSequence?
        get() = label
        set(value) {
            label = value
        }

    var state: State = State.INFO
        set(value) {
            field = value
            val color = if (value == State.ERROR) R.color.error_text else R.color.text_color
            binding.warningLabel.setTextColor(ContextCompat.getColor(context, color))
        }

    fun setTextColor(color: Int) = binding.warningLabel.setTextColor(color)

    /** Action buttons under the label; one with no text stays hidden. */
    fun setActionTexts(positive: CharSequence?, negative: CharSequence? = context.getString(R.string.dismiss_button_text)) {
        binding.btnPositive.text = positive
        binding.btnPositive.isVisible = !positive.isNullOrEmpty()
        binding.btnNegative.text = negative
        binding.btnNegative.isVisible = !negative.isNullOrEmpty()
    }

    fun setOnPositiveClick(onClick: () -> Unit) = binding.btnPositive.setOnClickListener { onClick() }

    fun setOnNegativeClick(onClick: () -> Unit) = binding.btnNegative.setOnClickListener { onClick() }
}
