/*
 * Builds a MaterialButton whose look comes from the app session theme. Each constructor captures
 * the theme and then runs initialize, which reads the XML attributes (color key, style, font
 * weight) and then applies the font, style colors, corner radius, a flat elevation and zero
 * vertical insets. applyStyle turns a ButtonStyle plus the optional colorKey into one accent
 * color. That accent drives the background, text, stroke and ripple color lists, all built on the
 * same enabled/disabled state pair. setColorKey changes the key afterwards and re-runs applyStyle
 * with the style read from XML.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppResources
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.google.android.material.button.MaterialButton
import com.london.fenchurch.R
import kotlin.math.roundToInt

class CustomMaterialButton : MaterialButton {

    /**
     * Captured in each constructor before initialize runs, because every styling step reads
     * colors, radii and fonts from it.
     */
    private val theme: ThemeModel

    /**
     * Comes from XML or setColorKey. applyStyle compares it against string resources; null or an
     * unmatched value falls through to the theme's big button color.
     */
    private var colorKey: String? = null
    /**
     * Set only from XML. Stays FILLED when the attribute is absent.
     */
    private var buttonStyle: ButtonStyle = ButtonStyle.FILLED
    /**
     * Shared state specs for every ColorStateList here. Index 0 matches enabled and index 1
     * matches not enabled, so each paired color array must list the enabled color first and the
     * disabled color second.
     */
    private val stateColors = arrayOf(
        intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled)
    )

    /**
     * Accent chosen by the most recent applyStyle call. It holds -1 only until the first call,
     * which initialize makes.
     */
    private var currentColor: Int = -1

    constructor(context: Context) : super(context) {
        theme = AppUiUtils.getAppSession(context).theme

        initialize(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        theme = AppUiUtils.getAppSession(context).theme

        initialize(attrs)
    }

    /**
     * Reads by index into the CustomMaterialButton styleable array, so indexes 0 and 1 must follow
     * that array's attribute order. A missing style keeps FILLED's type int, and a missing color
     * key leaves colorKey null.
     */
    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.CustomMaterialButton).apply {
            // color key
            colorKey = getString(1)

            // button type
            val typeInt = getInt(0, ButtonStyle.FILLED.getTypeInt())

            buttonStyle = ButtonStyle.fromTypeInt(typeInt)

            recycle()
        }
    }

    /**
     * Attributes must be read first, because applyStyle and applyCornerRadius read colorKey and
     * buttonStyle.
     */
    private fun initialize(attrs: AttributeSet?) {
        readStyleAttributes(context, attrs)
        applyFont(context, attrs)
        applyStyle(buttonStyle)
        applyCornerRadius()
        removeElevation()
        resetInsets()
    }

    private fun applyCornerRadius() {
        val radius = when (buttonStyle) {
            ButtonStyle.FILLED,
            ButtonStyle.OUTLINED,
            ButtonStyle.TEXT,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.TOGGLE_FILLED,
            ButtonStyle.DESTRUCTIVE,
            ButtonStyle.WALK_THROUGH -> {
                // A non-negative theme radius is truncated to whole pixels, so 12.7f becomes 12.
                // Any negative value falls back to the button_corner_radius dimension.
                theme.stylesheet_button_big_border_radius.takeIf { it >= 0f }?.toInt()
                    ?: resources.getDimensionPixelSize(R.dimen.button_corner_radius)
            }

            // Small buttons read their own theme radius, with the same negative-value fallback.
            ButtonStyle.SMALL -> {
                theme.stylesheet_button_small_border_radius.takeIf { it >= 0f }?.toInt()
                    ?: resources.getDimensionPixelSize(R.dimen.button_corner_radius)
            }
        }

        cornerRadius = radius
    }

    /**
     * Removes default elevation and shadows.
     */
    private fun removeElevation() {
        elevation = 0f
        stateListAnimator = null
    }

    /**
     * Zeroing both insets lets the drawn background fill the view's full height.
     */
    private fun resetInsets() {
        insetTop = 0
        insetBottom = 0
    }

    /**
     * Public, and reassigns every color, stroke, ripple, caps and text-layout setting for the
     * given style. It does not store style in buttonStyle, so a later setColorKey reapplies the
     * XML style. Corner radius is not changed here.
     */
    fun applyStyle(style: ButtonStyle) {
        val whiteColor = ContextCompat.getColor(context, co.rallaro.sdk.R.color.white)
        val transparentColor = ContextCompat.getColor(context, R.color.transparent)
        val disabledColor = ContextCompat.getColor(context, R.color.button_disabled)

        // The five shared styles pick by colorKey, so the destructive key gives red_warning.
        // DESTRUCTIVE ignores the key and always uses red_warning, and SMALL always uses the small
        // button color.
        currentColor = when (style) {
            ButtonStyle.FILLED,
            ButtonStyle.OUTLINED,
            ButtonStyle.TEXT,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.TOGGLE_FILLED -> when (colorKey) {

                resources.getString(R.string.material_btn_color_mobile_light) -> {
                    theme.getLightColor()
                }

                resources.getString(R.string.material_btn_color_destructive) -> context.getColor(R.color.red_warning)

                resources.getString(R.string.material_btn_color_disabled) -> context.getColor(R.color.button_disabled)

                else -> {
                    Color.parseColor(theme.button_big_color)
                }

            }

            ButtonStyle.DESTRUCTIVE -> context.getColor(R.color.red_warning)

            ButtonStyle.SMALL -> Color.parseColor(theme.button_small_color)

            ButtonStyle.WALK_THROUGH -> {
                // The walkthrough color is used only when it passes isHexColor; otherwise the big
                // button color is used.
                if (ThemeModel.isHexColor(theme.stylesheet_walkthrough_register_button_color)) {
                    Color.parseColor(theme.stylesheet_walkthrough_register_button_color)
                } else {
                    Color.parseColor(theme.button_big_color)
                }
            }
        }

        //Background Color - Applied background colors based on the button style
        backgroundTintList = when (style) {

            // Filled styles paint the accent when enabled and button_disabled when disabled.
            ButtonStyle.FILLED,
            ButtonStyle.TOGGLE_FILLED,
            ButtonStyle.SMALL,
            ButtonStyle.WALK_THROUGH -> {
                ColorStateList(
                    stateColors,
                    intArrayOf(
                        currentColor,
                        disabledColor
                    )
                )

            }

            // Outlined styles get a white fill (progress_bar_bg when disabled); the accent appears
            // in their text, stroke and ripple instead.
            ButtonStyle.OUTLINED,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.DESTRUCTIVE -> {
                ColorStateList(
                    stateColors,
                    intArrayOf(
                        whiteColor,
                        ContextCompat.getColor(context, R.color.progress_bar_bg)
                    )
                )

            }

            ButtonStyle.TEXT -> {
                ColorStateList(
                    stateColors,
                    intArrayOf(
                        transparentColor, // Enabled
                        transparentColor //Disabled
                    )
                )

            }
        }

        //Applied text color based on the button style
        val textColors = when (style) {
            // The theme text color is used only when no colorKey is set and the value is valid
            // hex. Any key, even one that matched nothing, forces white in both states.
            ButtonStyle.FILLED, ButtonStyle.TOGGLE_FILLED -> {
                if (colorKey == null && ThemeModel.isHexColor(theme.button_big_text_color)) {
                    intArrayOf(
                        Color.parseColor(theme.button_big_text_color),
                        ContextCompat.getColor(context, co.rallaro.sdk.R.color.white)
                    )
                } else {
                    intArrayOf(
                        whiteColor,
                        whiteColor
                    )
                }
            }

            // These styles draw text in the accent. The outline below reuses textColors, so text
            // and border stay the same color.
            ButtonStyle.OUTLINED,
            ButtonStyle.TEXT,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.DESTRUCTIVE -> {
                intArrayOf(
                    currentColor,
                    disabledColor
                )
            }

            ButtonStyle.SMALL -> {
                if (ThemeModel.isHexColor(theme.button_small_text_color)) {
                    // Valid hex color: use parsed color
                    intArrayOf(
                        Color.parseColor(theme.button_small_text_color),
                        ContextCompat.getColor(context, co.rallaro.sdk.R.color.white)
                    )
                } else {
                    // Fallback color
                    intArrayOf(
                        whiteColor,
                        whiteColor
                    )
                }

            }

            // Tries the walkthrough text color, then the big button text color, then white. In the
            // first two cases the disabled text is white.
            ButtonStyle.WALK_THROUGH -> {
                when {
                    ThemeModel.isHexColor(theme.stylesheet_walkthrough_register_button_text_color) -> {
                        intArrayOf(
                            Color.parseColor(theme.stylesheet_walkthrough_register_button_text_color),
                            ContextCompat.getColor(context, co.rallaro.sdk.R.color.white)
                        )
                    }

                    ThemeModel.isHexColor(theme.button_big_text_color) -> {
                        intArrayOf(
                            Color.parseColor(theme.button_big_text_color),
                            ContextCompat.getColor(context, co.rallaro.sdk.R.color.white)
                        )
                    }

                    else -> {
                        // Fallback color
                        intArrayOf(
                            whiteColor,
                            whiteColor
                        )
                    }
                }

            }

        }

        setTextColor(ColorStateList(stateColors, textColors))

        //Border/Outline Width - Applied stroke width based on button style
        strokeWidth = when (style) {
            // Filled-type styles also get a spacing_2 stroke, drawn in the accent so it merges
            // with the fill. TEXT has no stroke, and the toggles get 1dp converted to pixels and
            // truncated.
            ButtonStyle.FILLED,
            ButtonStyle.OUTLINED,
            ButtonStyle.DESTRUCTIVE,
            ButtonStyle.SMALL,
            ButtonStyle.WALK_THROUGH -> resources.getDimensionPixelSize(R.dimen.spacing_2)

            ButtonStyle.TEXT -> 0

            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.TOGGLE_FILLED -> AppUiUtils.dpToPx(1f, context).toInt()
        }

        //Border/Outline color - Applied stroke color based on button style
        strokeColor = when (style) {
            ButtonStyle.FILLED,
            ButtonStyle.TOGGLE_FILLED,
            ButtonStyle.SMALL,
            ButtonStyle.WALK_THROUGH -> {
                ColorStateList(
                    stateColors,
                    intArrayOf(
                        currentColor,
                        disabledColor
                    )
                )

            }

            // The border follows textColors, so an enabled DESTRUCTIVE button has a red_warning
            // border.
            ButtonStyle.OUTLINED,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.DESTRUCTIVE -> {
                ColorStateList(
                    stateColors,
                    textColors
                )
            }

            ButtonStyle.TEXT -> {
                null
            }
        }

        //Ripple Color - Applied ripple effect color while press/click based on button style
        rippleColor = when (style) {
            // On filled styles the enabled ripple is white at 16% of its alpha. For opaque white,
            // 255 * 0.16 = 40.8, which rounds to 41.
            ButtonStyle.FILLED,
            ButtonStyle.TOGGLE_FILLED,
            ButtonStyle.SMALL,
            ButtonStyle.WALK_THROUGH -> ColorStateList(
                stateColors, intArrayOf(
                    withAlpha(whiteColor, 0.16f),  // enabled
                    whiteColor          // disabled
                )
            )

            ButtonStyle.OUTLINED,
            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.DESTRUCTIVE -> {
                ColorStateList(
                    stateColors, intArrayOf(
                        withAlpha(currentColor, 0.16f),
                        disabledColor // Disabled
                    )
                )
            }

            ButtonStyle.TEXT -> {
                ColorStateList(
                    stateColors, intArrayOf(
                        withAlpha(currentColor, 0.12f),
                        disabledColor // Disabled
                    )
                )
            }
        }

        //Button Text Uppercase Transformation - Enabled/disabled uppercase transform based on button style
        isAllCaps = when (style) {
            ButtonStyle.FILLED,
            ButtonStyle.OUTLINED,
            ButtonStyle.TEXT,
            ButtonStyle.DESTRUCTIVE,
            ButtonStyle.SMALL -> true

            ButtonStyle.TOGGLE_OUTLINE,
            ButtonStyle.TOGGLE_FILLED -> false

            // A transform of "normal", in any letter case, turns caps off. Any other value that
            // hasValue accepts, or no value at all, keeps caps on.
            ButtonStyle.WALK_THROUGH -> {
                if (ValidationUtils.hasValue(theme.stylesheet_walkthrough_register_button_transform)) {
                    NORMAL.equals(
                        theme.stylesheet_walkthrough_register_button_transform,
                        ignoreCase = true
                    )
                        .not()
                } else true
            }
        }

        // Only walkthrough buttons get the theme's walkthrough weight; other styles keep the font
        // set by applyFont.
        if (style == ButtonStyle.WALK_THROUGH) {
            ShortcutAndNavUtils.applyTypeface(
                this,
                theme,
                theme.stylesheet_walkthrough_register_button_weight
            )
        }


        // Text is centred on one line and ends with an ellipsis when it overflows.
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Scales the color's existing alpha instead of replacing it and keeps RGB unchanged. For
     * example, alpha 128 with 0.16 gives 20.48, which rounds to 20.
     */
    private fun withAlpha(color: Int, alpha: Float): Int {
        val alphaInt = (Color.alpha(color) * alpha).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alphaInt, red, green, blue)
    }

    /**
     * Makes a second styled-attributes read, for index 2 (the font weight name), which defaults to
     * the semi_bold string. The current typeface's style feeds the weight lookup. If AppResources
     * returns no font, the existing typeface stays.
     */
    private fun applyFont(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.CustomMaterialButton).apply {
            // font weight
            val fontStyle = getString(2)
                ?: resources.getString(R.string.semi_bold)
            val fontFamily = ShortcutAndNavUtils.getFontName(context, theme)
            val typefaceStyle = typeface?.style ?: Typeface.NORMAL
            val fontWeight = ShortcutAndNavUtils.fontWeightFor(
                context.resources,
                fontStyle,
                typefaceStyle
            )

            AppResources.getFont(context, fontFamily, fontWeight)?.let { typeface = it }

            recycle()
        }

        letterSpacing = 0f
    }

    /**
     * Recolors at once by rerunning applyStyle with the XML style. Passing null returns to theme
     * defaults, including the theme text color on filled styles.
     */
    fun setColorKey(key: String?) {
        colorKey = key
        applyStyle(buttonStyle)
    }

    companion object {
        /**
         * Transform value that turns off all-caps for walkthrough buttons.
         */
        private const val NORMAL = "normal"
    }
}
