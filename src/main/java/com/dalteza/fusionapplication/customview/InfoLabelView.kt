package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.binding.ViewInfoLabelBinding
import com.london.fenchurch.R

/** A one-line note under a field or list: plain information, or an error in the error colour. */
class InfoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class State { INFO, ERROR }

    private val binding = ViewInfoLabelBinding.inflate(LayoutInflater.from(context), this, true)

    /** A layout may give the note's text and its action's text (app:label, app:actionText). */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.InfoLabelView).apply {
            getString(R.styleable.InfoLabelView_label)?.let { binding.warningLabel.text = it }
            getString(R.styleable.InfoLabelView_actionText)?.let { binding.btnPositive.text = it }
            recycle()
        }
    }

    @set:JvmName("setLabelValue")
    var label: CharSequence?
        get() = binding.warningLabel.text
        set(value) {
            binding.warningLabel.text = value
        }

    @set:JvmName("setTextValue")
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

    fun setText(text: CharSequence?) {
        label = text
    }

    fun setTextColor(color: Int) = binding.warningLabel.setTextColor(color)

    fun setLabel(text: CharSequence?) {
        label = text
    }

    fun setActionTexts(positive: CharSequence?) {
        binding.btnPositive.text = positive
    }

    fun setOnPositiveClick(listener: OnClickListener) = binding.btnPositive.setOnClickListener(listener)

    fun setOnNegativeClick(listener: OnClickListener) = binding.btnNegative.setOnClickListener(listener)
}
