/*
 * Static wrappers, callable from Java, around the view extensions and a few list, animation, font
 * and navigation helpers. Most methods only delegate: the text setters all end in setTextOrHide,
 * list filling in setItems and image loading in loadImage. The font helpers find the theme's font
 * through ShortcutAndNavUtils and AppResources, and getFragmentNavigator walks the view's context
 * chain to the hosting activity.
 */
package app.text

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ListItem
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppResources
import com.dalteza.fusionapplication.utility.FragmentNavigator
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.squareup.picasso.Transformation

/** The view helpers in the plain form that Java and some Kotlin callers use. */
object ViewUtils {
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    @JvmStatic
    fun setTextOrHide(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    @JvmStatic
    fun setOptionalText(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    @JvmStatic
    fun bindText(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    /**
     * The text is set as given; unlike applyFormattedText, no html is parsed here.
     */
    @JvmStatic
    fun setFormattedText(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    @JvmStatic
    fun setCompoundDrawables(view: TextView, start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) =
        view.setDrawables(start, top, end, bottom)

    /**
     * JvmOverloads gives Java the shorter forms, with placeholder and transformation left at their
     * defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(view: ImageView, url: String?, @DrawableRes placeholder: Int = 0, transformation: Transformation? = null) =
        view.loadImage(url, placeholder, transformation)

    @JvmStatic
    fun hideKeyboard(view: View) = view.hideKeyboard()

    @JvmStatic
    fun setItems(list: RecyclerView?, items: List<ListItem>) {
        list?.setItems(items)
    }

    @JvmStatic
    fun submitItems(list: RecyclerView?, items: List<ListItem>) = setItems(list, items)

    @JvmStatic
    fun setupRecyclerView(list: RecyclerView, decoration: RecyclerView.ItemDecoration) {
        // Replaces any layout manager the list had, and adds decoration alongside any decorations
        // already set.
        list.layoutManager = LinearLayoutManager(list.context)
        list.addItemDecoration(decoration)
    }

    @JvmStatic
    fun setItemDecoration(list: RecyclerView, decoration: RecyclerView.ItemDecoration) = list.addItemDecoration(decoration)

    /** Scrolls so that the row at [position] is at the top of the list. */
    @JvmStatic
    fun scrollToPosition(list: RecyclerView, position: Int) {
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
            ?: list.scrollToPosition(position)
    }

    @JvmStatic
    fun fadeIn(view: View, duration: Long, listener: Animator.AnimatorListener?) {
        // Starting from fully transparent makes every fade run from 0 to 1, even if the view was
        // partly visible.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        // Passing a null listener clears one left by an earlier animation, since view.animate()
        // returns the same animator for a view each time.
        view.animate().alpha(1f).setDuration(duration).setListener(listener)
    }

    @JvmStatic
    fun animateIn(view: View, duration: Long, listener: Animator.AnimatorListener?) = fadeIn(view, duration, listener)

    @JvmStatic
    fun animateOut(view: View, duration: Long, listener: Animator.AnimatorListener?) {
        // Only the alpha changes; visibility is left as is, so listener must hide the view if that
        // is wanted.
        view.animate().alpha(0f).setDuration(duration).setListener(listener)
    }

    /** The theme's font in the weight the view already has. */
    @JvmStatic
    fun applyTypeface(view: TextView, theme: ThemeModel?) {
        if (theme == null) return
        // The view's current typeface style, NORMAL when it has none, is passed on to choose the
        // weight; when getFont gives null the typeface is left unchanged.
        val weight = ShortcutAndNavUtils.fontWeightFor(view.resources, null, view.typeface?.style ?: Typeface.NORMAL)
        AppResources.getFont(view.context, ShortcutAndNavUtils.getFontName(view.context, theme), weight)
            ?.let { view.typeface = it }
    }

    @JvmStatic
    fun applyCustomTypeface(view: TextView, theme: ThemeModel?, weight: String?) {
        if (theme != null) ShortcutAndNavUtils.applyTypeface(view, theme, weight)
    }

    @JvmStatic
    fun applyTheme(view: View, theme: ThemeModel?) {
        if (view is TextView) applyTypeface(view, theme)
    }

    @JvmStatic
    fun applyViewTheme(view: View, theme: ThemeModel?) = applyTheme(view, theme)

    /** The activity showing this view, when it navigates between the app's screens. */
    @JvmStatic
    fun getFragmentNavigator(view: View): FragmentNavigator? {
        // Unwraps from the view's context towards base contexts; reaching an Activity that is not
        // a FragmentNavigator ends the search with null, as does a context that is no wrapper.
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is FragmentNavigator) return context
            if (context is Activity) return null
            context = context.baseContext
        }
        return null
    }

    @JvmStatic
    fun findFragmentNavigator(view: View): FragmentNavigator? = getFragmentNavigator(view)
}
