/*
 * A CardView that builds its own header and a collapsible body. The body holds a message, a retry
 * button and one content view given in setup. Tapping the header opens the body, switches its
 * background and starts a load; tapping again, or calling collapse, closes it. showOnly keeps
 * exactly one of message, retry and content visible. isExpanded is read from the body's visibility
 * rather than from a separate flag.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

/**
 * A card whose header opens and closes a body. Opening it shows a loading text and asks for the
 * content through onLoad; the owner then calls showContent, or showRetry, whose button loads again.
 */
class CustomCardViewWithAccordianHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    /**
     * The views are built in code, not inflated, so there is no layout file behind them.
     */
    private val header = TextView(context)
    private val body = FrameLayout(context)
    private val message = TextView(context)
    private val retryButton = Button(context)
    private var content: View? = null
    private var collapsedBackground: Drawable? = null
    private var expandedBackground: Drawable? = null
    /**
     * A string resource id that stays 0 until setup, and load passes it to setText.
     */
    private var loadingText = 0
    private var onCollapse: (() -> Unit)? = null
    private var onLoad: (() -> Unit)? = null

    /**
     * Derived from the body, so anything that hides the body also reads as collapsed.
     */
    val isExpanded: Boolean get() = body.visibility == View.VISIBLE

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        column.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The message and the retry button sit stacked in a FrameLayout, and showOnly decides
        // which of them is seen.
        body.addView(message)
        body.addView(retryButton)
        // The card starts closed, and the header does nothing on tap until setup sets its
        // listener.
        body.visibility = View.GONE
        addView(column)
        // Retry runs the same load as opening does: the loading text first, then onLoad again.
        retryButton.setOnClickListener { load() }
    }

    fun setHeaderText(text: String?) {
        header.text = text
    }

    /**
     * Texts are string resources; the drawables are the header's background when closed and
     * open. onExpand and onHeaderTapped run when the card opens, onCollapse when it closes.
     */
    fun setup(
        loadingText: Int,
        retryText: Int,
        noDataText: Int,
        collapsedBackground: Drawable?,
        expandedBackground: Drawable?,
        content: View,
        onExpand: (() -> Unit)?,
        onCollapse: (() -> Unit)?,
        onHeaderTapped: (() -> Unit)?,
        onLoad: (() -> Unit)?
    ) {
        this.loadingText = loadingText
        this.collapsedBackground = collapsedBackground
        this.expandedBackground = expandedBackground
        this.onCollapse = onCollapse
        this.onLoad = onLoad
        retryButton.setText(retryText)
        message.setText(noDataText)
        // Removes the earlier content, so a second setup replaces it instead of stacking a second
        // view.
        this.content?.let { body.removeView(it) }
        this.content = content
        body.addView(content)
        header.background = collapsedBackground
        header.setOnClickListener {
            // The order on open is onHeaderTapped, then onExpand, then the open background and the
            // body, and finally load, which calls onLoad last.
            if (isExpanded) {
                collapse()
            } else {
                onHeaderTapped?.invoke()
                onExpand?.invoke()
                header.background = expandedBackground
                body.visibility = View.VISIBLE
                load()
            }
        }
        // The message shows noDataText until the first load overwrites it with loadingText.
        showOnly(message)
    }

    private fun load() {
        message.setText(loadingText)
        showOnly(message)
        // The owner answers with showContent or showRetry; until then the loading text stays.
        onLoad?.invoke()
    }

    private fun showOnly(view: View?) {
        message.visibility = if (view === message) View.VISIBLE else View.GONE
        retryButton.visibility = if (view === retryButton) View.VISIBLE else View.GONE
        // The null check makes showOnly(null) hide all three, e.g. showContent before setup shows
        // nothing.
        content?.visibility = if (view != null && view === content) View.VISIBLE else View.GONE
    }

    fun collapse() {
        // Guarded so onCollapse fires once per close. The visible child is left as it was, and the
        // next open runs load again.
        if (isExpanded) {
            body.visibility = View.GONE
            header.background = collapsedBackground
            onCollapse?.invoke()
        }
    }

    fun showContent() = showOnly(content)

    fun showRetry() = showOnly(retryButton)
}
