/*
 * Small helpers let screens set text, visibility, compound drawables, text size, images and list
 * rows in one call. All the text setters end in setTextOrHide, which hides the view when there is
 * no visible text. Image loading goes through Picasso's shared instance. All the list setters end
 * in setItems, which installs a vertical LinearLayoutManager and an ItemAdapter the first time and
 * reuses them afterwards.
 */
package app.text

import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemAdapter
import adapter.ListItem
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

/** Shows the text, or hides the view when there is none. */
fun TextView.setTextOrHide(text: CharSequence?) {
    // Blank counts as no text, so "  " hides the view too; the text is still set, so a hidden view
    // keeps that value.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    this.text = text
}

fun TextView.setOptionalText(text: CharSequence?) = setTextOrHide(text)

fun TextView.bindText(text: CharSequence?) = setTextOrHide(text)

fun TextView.applyText(text: CharSequence?) = setTextOrHide(text)

/**
 * A null html hides the view. Otherwise the styled text from the legacy-mode parse is shown, and
 * it is hidden as well if it holds only whitespace.
 */
fun TextView.applyFormattedText(html: String?) = setTextOrHide(html?.let { androidx.core.text.HtmlCompat.fromHtml(it, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY) })

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hideKeyboard() {
    // getSystemService may return null, hence the safe call; flags 0 ask for no special hide
    // behaviour.
    val manager = context.getSystemService(InputMethodManager::class.java)
    manager?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * These are relative slots, so in a right-to-left layout startOfText sits on the right; each
 * drawable keeps its intrinsic size.
 */
fun TextView.setDrawables(
    startOfText: Drawable? = null,
    top: Drawable? = null,
    endOfText: Drawable? = null,
    bottom: Drawable? = null
) = setCompoundDrawablesRelativeWithIntrinsicBounds(startOfText, top, endOfText, bottom)

/**
 * getDimension already converts the resource to pixels, hence COMPLEX_UNIT_PX; giving the same
 * number as sp would scale it a second time.
 */
fun TextView.setTextSizeRes(context: android.content.Context, @DimenRes size: Int) =
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(size))

/**
 * Loads the image at [url] into this view; a blank url cancels the view's pending load and shows
 * the placeholder, if any, or no image.
 */
fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int = 0, transformation: Transformation? = null) {
    if (url.isNullOrBlank()) {
        // Cancelling keeps a load started for an earlier url on a recycled view from finishing
        // later and replacing the placeholder.
        Picasso.get().cancelRequest(this)
        // 0 means no placeholder, and the view is cleared instead.
        if (placeholder != 0) setImageResource(placeholder) else setImageDrawable(null)
        return
    }
    val request = Picasso.get().load(url)
    if (placeholder != 0) request.placeholder(placeholder)
    transformation?.let { request.transform(it) }
    request.into(this)
}

/** Shows the rows in this list through an [ItemAdapter], creating it on first use. */
fun RecyclerView.setItems(items: List<ListItem>) {
    // Set only when absent, so a layout manager given by the layout or set earlier is kept.
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    // An existing ItemAdapter is reused; an adapter of any other type is replaced by a new
    // ItemAdapter.
    val itemAdapter = adapter as? ItemAdapter ?: ItemAdapter().also { adapter = it }
    itemAdapter.submitList(items)
}

fun RecyclerView.submitList(items: List<ListItem>) = setItems(items)

fun RecyclerView.submitItems(items: List<ListItem>) = setItems(items)

fun RecyclerView.bindItems(items: List<ListItem>) = setItems(items)

fun RecyclerView.addDecoration(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)
