/*
 * A FrameLayout that inflates its header layout into itself and fills a title, a subtitle in
 * parentheses and an action label, passing action clicks to an optional listener.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.AppUiUtils
import app.binding.SectionHeaderBinding
import app.text.hasText
import app.text.setOptionalText

class ListSectionHeaderView(
    context: Context, attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    private val binding: SectionHeaderBinding = SectionHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    fun setHeader(str: String?) {
        bindHeader(title = str)
    }

    /**
     * Each call rebinds all three texts and the click handler, so an omitted argument passes null;
     * setHeader("Orders") therefore also resets any earlier subtitle and action text.
     */
    fun bindHeader(
        title: String? = null,
        subTitle: String? = null,
        actionText: String? = null,
        listener: OnActionClickListener? = null,
    ) {
        binding.titleView.setOptionalText(title)
        // For example, subTitle "3" shows "(3)", while a subtitle with no text gives null.
        val subHeader = if (subTitle.hasText()) "($subTitle)" else null
        binding.subHeaderView.setOptionalText(subHeader)
        binding.actionView.setOptionalText(actionText)
        // The handler is replaced on every bind; with a null listener a click does nothing.
        binding.actionView.setOnClickListener {
            notifyActionClick(listener, it)
        }
        // Extends the action view's touch area by 16dp, converted to pixels for this context.
        ExternalLinkUtils.expandTouchArea(binding.root, binding.actionView, AppUiUtils.dpToPx(16f, context))
    }


    private fun notifyActionClick(listener: OnActionClickListener?, view: View) {
        listener?.onAction()
    }

    interface OnActionClickListener {
        fun onAction()
    }
}
