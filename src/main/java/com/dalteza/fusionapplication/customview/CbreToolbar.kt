/*
 * Draws the app's top bar: a back button, a title or an image, a logo, and a right-hand menu that
 * shows as an icon, a text or a badge count. Colors come from the theme in the app config, which
 * is read anew on every access. When the theme's header element color is a valid hex, it tints the
 * controls. Clicks on the back button and on either menu view go to whichever listener is set at
 * that moment, so listeners can be swapped at any time. The menu icon, menu text and logo share
 * one slot, and each setter hides the views it replaces.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.AppUiUtils.dpToPx
import com.dalteza.fusionapplication.utility.AppUiUtils.getCbreConfig
import com.dalteza.fusionapplication.utility.AppUiUtils.setDrawableStyle
import com.london.fenchurch.R
import com.squareup.picasso.Picasso
import app.binding.CbreToolbarBinding
import app.text.nullIfBlank

class CbreToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = CbreToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    var onMenuClickListener: MenuClickListener? = null
    var onBackClickListener: BackClickListener? = null

    /**
     * binding is declared above, so it is already inflated here. The color and theme properties
     * below have only getters and no backing fields, so they work when called from init.
     */
    init {
        setupViews(context, attrs)
    }

    /**
     * Uses stylesheet_header_background when it is a hex color and otherwise falls back to
     * mobileDark. parseColor throws if the fallback cannot be parsed as a color.
     */
    private val headerBackgroundColor
        get() = Color.parseColor(themeModel.stylesheet_header_background.takeIf { ThemeModel.isHexColor(it) } ?: themeModel.mobileDark)

    /**
     * This is null when the element color is not hex. The controls then keep their layout colors,
     * and the badge falls back to white.
     */
    @get:ColorInt
    private val headerElementColor: Int?
        get() = themeModel.stylesheet_header_element.takeIf { ThemeModel.isHexColor(it) }?.toColorInt()

    private val themeModel: ThemeModel
        get() = getCbreConfig(context).theme

    private fun setupViews(context: Context, attrs: AttributeSet?) {
        id = R.id.cbre_toolbar_view

        binding.container.setBackgroundColor(headerBackgroundColor)

        attrs?.let {
            // Index 0 is the first attribute of the CbreToolbar styleable and is read as the
            // title. recycle releases the TypedArray and must come after the read.
            context.obtainStyledAttributes(it, R.styleable.CbreToolbar).apply {
                binding.title.text = getString(0)
                recycle()
            }
        }

        headerElementColor?.also {
            binding.backButton.setColorFilter(it)
            binding.title.setTextColor(it)
            binding.menuIcon.imageTintList = ColorStateList.valueOf(it)
            binding.menuText.setTextColor(it)
        }

        binding.backButton.setOnClickListener(::onBackClicked)
        binding.menuText.apply {
            setOnClickListener(::onMenuTextClicked)
            // Enlarges the menu text's touch area inside the container by 16dp, converted to
            // pixels for this device.
            ExternalLinkUtils.expandTouchArea(binding.container, this, dpToPx(16f, this.context))
        }
        binding.menuIcon.setOnClickListener(::onMenuIconClicked)
    }

    //region listeners
    private fun onBackClicked(view: View) {
        onBackClickListener?.onClick()
    }

    private fun onMenuTextClicked(view: View) = onMenuClickListener?.onClick()

    private fun onMenuIconClicked(view: View) = onMenuClickListener?.onClick()

    fun interface MenuClickListener {
        fun onClick()
    }

    fun interface BackClickListener {
        fun onClick()
    }
    //endregion

    fun hideBackButton() {
        binding.backButton.visibility = View.INVISIBLE
    }

    /** Hides the menu action on the right of the toolbar. */
    fun hideActionButton() {
        binding.menuIcon.visibility = View.GONE
        binding.menuText.visibility = View.GONE
    }

    fun hideLogo() {
        binding.logo.visibility = View.GONE
    }

    /**
     * An icon resource of 0 keeps the current icon but still hides the logo and the menu text. A
     * null listener makes menu clicks do nothing.
     */
    fun setMenu(iconRes: Int, badgeCount: Int, listener: MenuClickListener?) {
        setMenuIcon(iconRes)
        setBadge(badgeCount)
        onMenuClickListener = listener
    }

    fun showLogo() {
        binding.menuIcon.visibility = View.GONE
        binding.menuText.visibility = View.GONE
        binding.badge.visibility = View.GONE

        binding.logo.visibility = View.VISIBLE
    }

    fun setMenuTint(tint: Int) {
        binding.menuIcon.backgroundTintList = ColorStateList.valueOf(tint)
    }

    fun setBadge(count: Int) {
        val badgeTextColor = headerElementColor ?: ContextCompat.getColor(context, R.color.white)

        (binding.badge.background as GradientDrawable).apply {
            val propertySize = dpToPx(17f, context)
            val propertyStrokeWidth = dpToPx(1f, context)
            setDrawableStyle(headerBackgroundColor, this, badgeTextColor, propertySize, propertyStrokeWidth)
        }

        binding.badge.apply {
            setTextColor(badgeTextColor)
            text = count.toString()
            // A count of 0 or less hides the badge. For example, setBadge(0) shows nothing, while
            // setBadge(3) shows "3".
            isVisible = count > 0
        }
    }

    fun setImage(imageUrl: String) {
        // A blank URL is turned into null by nullIfBlank. The image replaces both the title and
        // the logo until setTitle hides it again.
        Picasso.get()
                .load(imageUrl.nullIfBlank())
                .priority(Picasso.Priority.HIGH)
                .noFade()
                .fit()
                .centerInside()
                .into(binding.image)
        binding.image.visibility = View.VISIBLE
        binding.title.visibility = View.GONE
        binding.logo.visibility = View.GONE
    }

    @JvmOverloads
    fun setMenuIcon(@DrawableRes iconRes: Int) {
        // Resource 0 means no new icon: the existing drawable and its visibility stay as they are,
        // yet the logo and menu text are still hidden.
        if (iconRes != 0) {
            binding.menuIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            binding.menuIcon.visibility = View.VISIBLE
        }
        binding.logo.visibility = View.GONE
        binding.menuText.visibility = View.GONE
    }

    /** Takes away the menu icon, menu text, badge and menu listener; the title stays as it is. */
    fun reset() {
        binding.menuIcon.visibility = View.GONE
        binding.menuText.visibility = View.GONE
        binding.badge.visibility = View.GONE
        onMenuClickListener = null
    }

    fun setMenuIconEnabled(enabled: Boolean) {
        binding.menuIcon.isEnabled = enabled
    }

    fun setMenuText(menuText: String?) {
        // Null or blank text is ignored entirely, so the current icon or logo stays. For example,
        // passing "  " changes nothing.
        menuText.takeUnless { it.isNullOrBlank() }?.run {
            binding.menuText.text = this
            binding.menuText.visibility = View.VISIBLE

            binding.logo.visibility = View.GONE
            binding.menuIcon.visibility = View.GONE
        }
    }

    fun setTitle(title: String?) {
        binding.title.visibility = View.VISIBLE
        binding.title.text = title
        binding.image.visibility = View.GONE
    }

    fun setOnBackClickListener(onClick: () -> Unit) {
        // Wraps the lambda in the nested fun interface, so Kotlin callers can pass a plain block.
        onBackClickListener = BackClickListener(onClick)
    }

    fun setOnMenuClickListener(onClick: () -> Unit) {
        onMenuClickListener = MenuClickListener(onClick)
    }

    /** Java callers hand a void method reference here. */
    fun setOnBackClickListener(listener: OnBackClickListener) {
        onBackClickListener = listener
    }

    /**
     * Extends the nested BackClickListener, so an instance can be stored directly in
     * onBackClickListener.
     */
    fun interface OnBackClickListener : BackClickListener
}

/**
 * These top-level interfaces share their names with the nested ones but are distinct types. Inside
 * the class, the names resolve to the nested types, so the listener properties accept only those.
 */
fun interface BackClickListener {
    fun onClick()
}

fun interface MenuClickListener {
    fun onClick()
}
