package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.MultiLineInputBinding
import app.form.LabelTextDelegate
import com.london.fenchurch.R

/**
 * A labelled multi-line text field with a character counter (view_multi_line_input_field).
 */
class MultiLineTextFormFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Inflated with this as parent; declared before the delegates below, which use it. */
    val binding: MultiLineInputBinding = MultiLineInputBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = LinearLayout.VERTICAL
    }

    var label: CharSequence? by LabelTextDelegate(
        binding.labelView,
        binding.inputView,
        R.string.custom_field_hint_enter
    )

    var text: String
        get() = binding.inputView.text.toString()
        set(value) {
            binding.inputView.setText(value, TextView.BufferType.EDITABLE)
        }

    companion object {
        /** The length watchers in app.form reach the counter view through this. */
        @JvmStatic
        fun getBinding(view: MultiLineTextFormFieldView): MultiLineInputBinding = view.binding
    }
}
