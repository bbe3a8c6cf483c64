package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.london.fenchurch.R
import app.binding.TipBarBinding

/**
 * Custom view representing the tip bar.
 *
 */
class TipBarView : LinearLayout {

    /**
     * The constructor is private, so only classes nested inside Tip can extend it. key identifies
     * the tip in preferences.
     */
    abstract class Tip protected constructor(val iconRes: Int, val textRes: Int, val key: String) {}

    private val binding = TipBarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Lazy, so preferences are only created on the first bind.
     */
    private val sharedPrefs: AppPreferences by lazy { AppPreferences(context) }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey))
    }

    /**
     * Binds the value of [tip] to the label, and shows/hides this view
     * depending on whether [tip] was ever dismissed by the user.
     */
    fun bind(tip: TipBarView.Tip) {
        // Once a key is recorded, the bar stays hidden on every later bind, but its content is
        // still set.
        visibility = if (sharedPrefs.hasSeenTip(tip.key)) GONE else VISIBLE
        binding.tipIcon.setImageDrawable(ContextCompat.getDrawable(context, tip.iconRes))
        binding.tipLabel.text = resources.getString(tip.textRes)
        binding.closeButton.setOnClickListener { dismissTip(tip) }
    }

    /**
     * Hides this view and marks [tip] as seen, so it stays hidden when bound again.
     *
     * Called after a user presses this view's close button.
     */
    private fun dismissTip(tip: TipBarView.Tip) {
        sharedPrefs.markTipsShown(tip.key)
        visibility = GONE
    }
}
