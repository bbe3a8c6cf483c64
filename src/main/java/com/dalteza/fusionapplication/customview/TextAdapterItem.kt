/*
 * List row that shows one nullable string and uses that string as its item key, with "text"
 * standing in as the key when the string is null.
 */
package com.dalteza.fusionapplication.customview

import adapter.ItemBinder

import android.view.View
import android.widget.TextView

import app.binding.CustomTextBinding

import com.london.fenchurch.R

import app.text.ViewUtils

data class TextAdapterItem(private val text: String?) : ItemBinder<CustomTextBinding>() {

    /**
     * Keeps the last bound TextView so setText can change it in place. Before the first bind,
     * setText does nothing.
     */
    private var textView: TextView? = null

    private var currentText: String = text ?: "text"

    override val layoutId: Int = R.layout.row_text

    override val itemKey: String get() = currentText


    fun setText(newText: String) {
        textView?.text = newText
    }

    override fun bindItem(viewBinding: CustomTextBinding, position: Int) {
        textView = viewBinding.text
        // Each bind shows the constructor text.
        ViewUtils.setText(viewBinding.text, text)
    }

    override fun createBinding(view: View): CustomTextBinding {
        return CustomTextBinding.bind(view)
    }

}
