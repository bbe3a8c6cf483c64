/*
 * Tab label view that stores a title and restyles it for the active or inactive state.
 * setTabViewText must be called before setActive, because title is lateinit and reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

import app.binding.TabViewBinding

import app.text.colorize

class TabView(context: Context) : FrameLayout(context) {

    /**
     * The theme is read once, when the view is built, and setActive uses this copy.
     */
    private val theme: ThemeModel = AppUiUtils.getAppConfig(context).theme

    private val binding: TabViewBinding = TabViewBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var title: String

    fun setActive(active: Boolean) {
        if (active) {
            // theme.mobileDark must be a colour string that Color.parseColor accepts, otherwise it
            // throws IllegalArgumentException.
            binding.title.text = title.colorize(Color.parseColor(theme.mobileDark))
            binding.title.setCustomTypeFace(resources.getString(R.string.semi_bold))
        } else {
            binding.title.text =
                title.colorize(ContextCompat.getColor(context, R.color.text_grey_1))
            binding.title.setCustomTypeFace(resources.getString(R.string.regular))
        }
    }

    fun setTabViewText(text: String) {
        title = text
        binding.title.text = text
    }
}
