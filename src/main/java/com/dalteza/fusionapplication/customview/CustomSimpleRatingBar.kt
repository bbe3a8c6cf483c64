/*
 * Rating bar that recolors its stars from the session theme once, during construction. Fill and
 * pressed fill use mobileDark, and border plus star background use the csat_rating_star_background
 * resource color.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.text.isValidColor
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.london.fenchurch.R

class CustomSimpleRatingBar : SimpleRatingBar {

    private val theme: ThemeModel

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        theme = AppUiUtils.getAppSession(context).theme

        initialize()
    }

    private fun initialize() {
        applyColors()
    }

    private fun applyColors() {
        // The resource color is rebuilt as a string so it goes through the same validation as the
        // theme value. An opaque color such as 0xFF112233 becomes "#ff112233".
        val csatRatingStarColor =
            "#" + Integer.toHexString(context.getColor(R.color.csat_rating_star_background))

        // If either color fails validation, nothing is set and the library's default colors
        // remain.
        if (csatRatingStarColor.isValidColor() && theme.mobileDark.isValidColor()) {
            val color = Color.parseColor(csatRatingStarColor)
            fillColor = Color.parseColor(theme.mobileDark)
            pressedFillColor = Color.parseColor(theme.mobileDark)
            borderColor = color
            pressedBorderColor = color
            starBackgroundColor = color
            pressedStarBackgroundColor = color
        }
    }
}
