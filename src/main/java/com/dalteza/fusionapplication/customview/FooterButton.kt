package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.FooterButtonBinding

/**
 * The button bar at the foot of a screen: the main button, an optional second action, and an
 * optional counter (add and remove buttons around a count, never below one).
 */
class FooterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding = FooterButtonBinding.inflate(LayoutInflater.from(context), this, true)
    private var count = 1
    private var max = Int.MAX_VALUE
    private var countListener: ((Int) -> Unit)? = null

    val buttonView: CustomMaterialButton get() = binding.button

    /** Looks disabled but still takes taps, so the screen can tell what is missing. */
    var isFakeDisabled: Boolean = false
        set(value) {
            field = value
            binding.button.alpha = if (value) 0.5f else 1f
        }

    init {
        // The text a layout gives the footer is its button's.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            getText(0)?.let { binding.button.text = it }
            recycle()
        }
        binding.secondaryButton.visibility = GONE
        binding.controls.visibility = GONE
        binding.addBtn.setOnClickListener { if (count < max) changeCount(count + 1) }
        binding.removeBtn.setOnClickListener { if (count > 1) changeCount(count - 1) }
    }

    fun setText(text: CharSequence?) {
        binding.button.text = text
    }

    override fun setOnClickListener(listener: OnClickListener?) = binding.button.setOnClickListener(listener)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.button.isEnabled = enabled
    }

    fun setSecondaryAction(text: CharSequence?, action: () -> Unit) {
        binding.secondaryButton.text = text
        binding.secondaryButton.visibility = VISIBLE
        binding.secondaryButton.setOnClickListener { action() }
    }

    fun setCountListener(listener: (Int) -> Unit) {
        countListener = listener
        binding.controls.visibility = VISIBLE
        binding.countLabel.text = count.toString()
    }

    /** The highest count the add control reaches. */
    fun setMax(max: Int) {
        this.max = max
    }

    fun setCount(count: Int) {
        this.count = count
        binding.countLabel.text = count.toString()
    }

    private fun changeCount(newCount: Int) {
        setCount(newCount)
        countListener?.invoke(newCount)
    }
}
