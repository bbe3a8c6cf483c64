/*
 * Horizontal, centred row holding one text label. It is built either from XML, taking the label
 * from the AccordionNavItem styleable, or from code with text and a themeType passed on to
 * CustomLinearLayout.
 */
package com.dalteza.fusionapplication.customview.accordian

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import com.dalteza.fusionapplication.customview.CustomLinearLayout
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

import app.binding.AccordionNavItemBinding

class AccordionNavItem : CustomLinearLayout {

    /**
     * Property initialisers run before either constructor body, so navText is ready in both.
     */
    private val binding: AccordionNavItemBinding = AccordionNavItemBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        if (attrs != null) {
            val navItemAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.AccordionNavItem
                )
            // getString returns null when the attribute is not set, which leaves the label empty.
            binding.navText.text = navItemAttributes.getString(0)
            navItemAttributes.recycle()
        }
    }

    /**
     * The label becomes title run through appendRequiredMark with the required flag.
     */
    fun setTitle(title: String?, required: Boolean) {
        binding.navText.text = AppUiUtils.appendRequiredMark(title, required)
    }

    /**
     * Orientation and gravity are set again because this path does not go through the XML
     * constructor.
     */
    constructor(context: Context, text: String?, themeType: String?) : super(context, themeType) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        binding.navText.text = text
    }
}
