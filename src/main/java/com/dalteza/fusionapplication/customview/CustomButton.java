/*
 * Styles a text-based button from the app's theme according to a style name given in XML. The
 * constructor fetches the theme, applies the typeface, then applyStyleTag reads the style name and
 * runs two passes: a switch that sets text size, background and text colour per style, then a
 * comparison against string resources that sets padding, caps and letter spacing for the big and
 * small families. Every background change goes through the view's existing background cast to
 * GradientDrawable, so the layout must give the button such a background.
 */
package com.dalteza.fusionapplication.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

@SuppressLint("AppCompatCustomView")
public class CustomButton extends TextView {

    private ThemeModel theme;

    public CustomButton(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        theme = ((CbreApplication) mContext.getApplicationContext()).getCbreConfig().getThemeModel();
        // With no theme loaded the button keeps its XML look entirely: no typeface and no style
        // tag are applied.
        if (theme == null)
            return;


        setTypeFace(mContext);

        applyStyleTag(mContext, attrs, null);

    }

    /**
     * Shared by both big styles: the font size applies only when positive, and a non-hex button
     * colour falls back to colour 0, which is fully transparent, keeping the big corner radius.
     * Border colour and width are both 0, so no border is drawn.
     */
    private void applyBigButtonStyle() {
        if (theme.stylesheet_button_big_font_size > 0)
            setTextSize(theme.stylesheet_button_big_font_size);

        if (ThemeModel.isHexColor(theme.button_big_color)) {
            applyBorderedBackground(ThemeModel.parseColorOrDefault(theme.button_big_color),
                    theme.stylesheet_button_big_border_radius, 0, 0);
            // Text colour changes only when the background colour was valid too; otherwise the XML
            // text colour stays.
            if (ThemeModel.isHexColor(theme.button_big_text_color))
                setTextColor(Color.parseColor(theme.button_big_text_color));
        } else {
            applyBorderedBackground(0, theme.stylesheet_button_big_border_radius, 0, 0);
        }
    }

    /**
     * Small-button counterpart with the same fallbacks, using applyBackground since it sets no
     * border.
     */
    private void applySmallButtonStyle() {
        if (theme.stylesheet_button_small_font_size > 0)
            setTextSize(theme.stylesheet_button_small_font_size);

        if (ThemeModel.isHexColor(theme.button_small_color)) {
            applyBackground(ThemeModel.parseColorOrDefault(theme.button_small_color),
                    theme.stylesheet_button_small_border_radius);
            if (ThemeModel.isHexColor(theme.button_small_text_color))
                setTextColor(Color.parseColor(theme.button_small_text_color));
        } else {
            applyBackground(0, theme.stylesheet_button_small_border_radius);
        }
    }

    private void applyStyleTag(Context context, AttributeSet attrs, String style) {
        TypedArray styledAttributes = null;
        if (attrs != null) {
            // Index 0 of this styleable holds the style name; the array is recycled at the end of
            // the method, after both passes.
            styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.CustomButton);
            style = styledAttributes.getString(0);
        }

        if (style != null) {
            Resources res = getResources();
            switch (style) {
                case "button_small_positive":
                    applySmallButtonStyle();

                    break;

                case "button_small_negative":

                    // This case does not call applySmallButtonStyle: it checks mobileNegative by
                    // hand for null, "#" and empty instead of isHexColor, and leaves the text
                    // colour as set in XML.
                    if (theme.stylesheet_button_small_font_size > 0)
                        setTextSize(theme.stylesheet_button_small_font_size);

                    if (theme.mobileNegative != null &&
                            !theme.mobileNegative.equals("#") &&
                            !theme.mobileNegative.equals("")) {
                        applyBackground(Color.parseColor(theme.mobileNegative),
                                theme.stylesheet_button_small_border_radius);
                    } else {
                        applyBackground(0, theme.stylesheet_button_small_border_radius);
                    }
                    break;
                case "button_small_redeem":
                    // Redeem styles first apply the normal style, then overwrite the background
                    // with the redeem colour and force white text; without a valid redeem colour
                    // they look like the positive style.
                    applySmallButtonStyle();

                    if (ThemeModel.isHexColor(theme.stylesheet_redeem_button_color)) {
                        applyBackground(ThemeModel.parseColorOrDefault(theme.stylesheet_redeem_button_color),
                                theme.stylesheet_button_small_border_radius);
                        setTextColor(Color.WHITE);
                    }
                    break;

                case "button_big_positive":
                    applyBigButtonStyle();

                    break;
                case "button_big_redeem":
                    applyBigButtonStyle();
                    if (ThemeModel.isHexColor(theme.stylesheet_redeem_button_color)) {
                        applyBackground(ThemeModel.parseColorOrDefault(theme.stylesheet_redeem_button_color),
                                theme.stylesheet_button_big_border_radius);
                        setTextColor(Color.WHITE);
                    }
                    break;

                case "button_big_negative":
                    if (theme.stylesheet_button_big_font_size > 0)
                        setTextSize(theme.stylesheet_button_big_font_size);

                    // Transparent (colour 0) when mobileNegative is not a hex colour.
                    applyBackground(ThemeModel.isHexColor(theme.mobileNegative)
                                    ? ThemeModel.parseColorOrDefault(theme.mobileNegative) : 0,
                            theme.stylesheet_button_big_border_radius);
                    break;
                case "button_register_tag":

                    if (theme.stylesheet_walkthrough_register_button_text_size > 0)
                        setTextSize(theme.stylesheet_walkthrough_register_button_text_size);
                    // Radius 0 gives square corners; when the colour is not hex the background
                    // keeps its XML colour while text size and letter spacing still change.
                    if (ThemeModel.isHexColor(theme.stylesheet_walkthrough_register_button_color))
                        applyBackground(Color.parseColor(theme.stylesheet_walkthrough_register_button_color)
                                , 0);

                    setLetterSpacing(theme.button_big_letter_spacing);

                    break;
                default:
                    // An unknown style name still forces a 14sp text size; a missing style name
                    // changes nothing at all.
                    setTextSize(14);
                    break;
            }
            // Second pass, matched case-insensitively against string resources rather than the
            // literals above; it takes effect whenever the style name equals one of these resource
            // strings, independent of which switch case ran. Padding is truncated to int pixels on
            // all four sides, so 12.7 becomes 12.
            if (style.equalsIgnoreCase(res.getString(R.string.button_small_positive_tag)) ||
                    style.equalsIgnoreCase(res.getString(R.string.button_small_negative_tag)) ||
                    style.equalsIgnoreCase(res.getString(R.string.button_small_redeem))) {
                setPadding((int) theme.button_small_padding, (int) theme.button_small_padding, (int) theme.button_small_padding,
                        (int) theme.button_small_padding);
                // Any text style other than "normal", including null, turns on all caps.
                if ("normal".equalsIgnoreCase(theme.button_small_text_style)) {
                    setAllCaps(false);
                } else {
                    setAllCaps(true);
                }
                setLetterSpacing(theme.button_small_letter_spacing);

            } else if (style.equalsIgnoreCase(res.getString(R.string.button_big_positive_tag)) ||
                    style.equalsIgnoreCase(res.getString(R.string.button_big_negative_tag)) ||
                    style.equalsIgnoreCase(res.getString(R.string.button_big_redeem))) {
                setPadding((int) theme.button_big_padding, (int) theme.button_big_padding, (int) theme.button_big_padding,
                        (int) theme.button_big_padding);
                if ("normal".equalsIgnoreCase(theme.button_big_text_style)) {
                    setAllCaps(false);
                } else {
                    setAllCaps(true);
                }
                setLetterSpacing(theme.button_big_letter_spacing);
            }
        }
        if (styledAttributes != null)
            styledAttributes.recycle();

    }

    private void applyBackground(int color, float radius) {
        // The cast requires the XML background to be a GradientDrawable; any other drawable type
        // throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        AppUiUtils.setDrawableColorAndRadius(drawable, color, radius);
    }

    private void applyBorderedBackground(int color, float radius, int borderColor, float borderWidth) {
        AppUiUtils.setDrawableStyle(
                color,
                (GradientDrawable) getBackground(),
                borderColor, radius, borderWidth);
    }

    private void setTypeFace(Context mContext) {
        ViewUtils.applyTypeface(this, theme);
    }
}
