/*
 * Header of an accordion section: a text label plus an arrow, with the arrow image and the
 * background changing between expanded and collapsed looks. On construction it tints two
 * background drawables with the theme's building colour and corner radius. It then starts
 * collapsed and reads its label from the AccordionHeader styleable. setExpanded is the only public
 * way to change the look afterwards.
 */
package com.dalteza.fusionapplication.customview.accordian

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

import app.binding.AccordionHeaderBinding

class AccordionHeader : RelativeLayout {

    private val binding: AccordionHeaderBinding = AccordionHeaderBinding.inflate(LayoutInflater.from(context), this)

    private fun setExpandedStyle() {
        binding.headerArrow.setImageResource(R.drawable.up_arrow)
        // Expanded uses the drawable rounded on all corners, while collapsed uses the one rounded
        // only on top.
        background = ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_dark_green)
    }

    private fun setCollapsedStyle() {
        binding.headerArrow.setImageResource(R.drawable.down_arrow)
        background = ContextCompat.getDrawable(context, R.drawable.upper_rounded_rectangle)
    }

    private fun applyThemeColors() {
        val appSession = AppUiUtils.getAppConfig(context)
        val theme = appSession.theme
        val radius = theme.accordian_container_border_radius
        // If the colour is not hex, both drawables keep their resource look, and Color.parseColor
        // is never reached with a value it could reject.
        if (ThemeModel.isHexColor(theme.background_color_building)) {
            AppUiUtils.setDrawableColorAndRadii(
                ContextCompat.getDrawable(context, R.drawable.upper_rounded_rectangle),
                Color.parseColor(theme.background_color_building),
                floatArrayOf(
                    radius,
                    radius,
                    radius,
                    radius,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f
                )
            )

            AppUiUtils.setDrawableColorAndRadius(
                ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_dark_green),
                Color.parseColor(theme.background_color_building),
                radius
            )
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        applyThemeColors()
        // Every header starts collapsed until setExpanded(true) is called.
        setCollapsedStyle()
        if (attrs != null) {
            val headerAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.AccordionHeader
                )
            // Index 0 is the first attribute of the styleable. It is null when the attribute is
            // absent, which leaves the label empty.
            binding.headerText.text = headerAttributes.getString(0)
            // recycle hands the TypedArray back, so it must not be read after this.
            headerAttributes.recycle()
        }
    }

    /**
     * The only constructor takes XML attributes, so the header is meant to be declared in layouts.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            setExpandedStyle()
        } else {
            setCollapsedStyle()
        }
    }
}
