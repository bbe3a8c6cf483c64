/*
 * Styles an EditText from the theme held in the application's config, keyed by a text-tag
 * attribute from XML. Construction applies the base view theme and then a tag-specific text size.
 * For "form_input" it also sets spacing, caps, colour and a recoloured background. The protected
 * colour and background methods let subclasses reapply the "form_input" look later, for example
 * after swapping the background drawable. Without a theme nothing is styled and styleType stays
 * empty.
 */
package com.dalteza.fusionapplication.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    /**
     * Null when the application config has no theme; the constructor then skips all styling.
     */
    ThemeModel theme;
    /**
     * Starts empty so the switches on it never see null, and takes the tag only when one is set.
     */
    private String styleType = "";

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The application context must be a CbreApplication, or this cast throws
        // ClassCastException.
        CbreApplication application = (CbreApplication) context.getApplicationContext();
        theme = application.getCbreConfig().getTheme();
        if (theme != null) {

            applyTheme(context, attrs);
            applyStyleAttributes(context, attrs);

        }


    }

    private void applyLetterSpacing() {
        switch (styleType) {
            case "form_input":
                setLetterSpacing(theme.form_input_letter_spacing);
                break;
        }

    }

    private void applyTextCaps() {
        switch (styleType) {
            case "form_input":
                if ("normal".equalsIgnoreCase(theme.form_input_text_style))
                    setAllCaps(false);
                else setAllCaps(true);
                break;
        }
    }

    private void applyTextSize() {
        switch (styleType) {
            case "form_input":
                if (theme.form_input_font_size > 0) {
                    setTextSize(theme.form_input_font_size);
                }
                break;
        }
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // A missing tag leaves the size from XML, while any non-null tag outside the listed cases
        // falls to the default and gets 14 sp.
        TypedArray properties = context.obtainStyledAttributes(attrs, StyleableAttributes.TEXT_TAG);
        String style = properties.getString(0);
        properties.recycle();

        if (style != null) {
            styleType = style;
            switch (style) {
                case "tsr_small_tag":
                    if (theme.stylesheet_font_size_tsr_small > 0) {
                        setTextSize(theme.stylesheet_font_size_tsr_small);
                    }
                    break;
                case "tsr_big_tag":
                    if (theme.stylesheet_font_size_tsr_big > 0) {
                        setTextSize(theme.stylesheet_font_size_tsr_big);
                    }

                    break;
                case "registration_tag":
                    if (theme.stylesheet_font_size_registration_small > 0) {
                        setTextSize(theme.stylesheet_font_size_registration_small);
                    }

                    break;
                case "card_text_tag":
                    if (theme.stylesheet_font_size_card_text > 0) {
                        setTextSize(theme.stylesheet_font_size_card_text);
                    }

                    break;
                case "form_input":
                    setLetterSpacing(theme.form_input_letter_spacing);
                    // Keeps the current typeface family but forces the normal style.
                    setTypeface(getTypeface(), Typeface.NORMAL);
                    if (theme.form_input_font_size > 0)
                        setTextSize(theme.form_input_font_size);
                    if ("normal".equalsIgnoreCase(theme.form_input_text_style))
                        setAllCaps(false);
                    else setAllCaps(true);

                    // The null, "#" and empty checks stop Color.parseColor from throwing when the
                    // theme leaves the colour unset.
                    if (theme.form_input_font_color != null && !theme.form_input_font_color.equals("#") && !theme.form_input_font_color.equals(""))
                        setTextColor(Color.parseColor(theme.form_input_font_color));
                    // Only an existing background is restyled; its fill, mobileDark and the border
                    // radius and width go to AppUiUtils.setDrawableStyle.
                    if (getBackground() != null) {
                        AppUiUtils.setDrawableStyle(Color.parseColor(theme.form_input_background_color), getBackground(), Color.parseColor(theme.mobileDark), theme.form_input_border_radius, theme.form_input_border_width);
                    }

                    break;
                case "accordian_item_tag":
                    if (theme.stylesheet_font_size_accordian_item > 0) {
                        setTextSize(theme.stylesheet_font_size_accordian_item);
                    }

                    break;
                // The theme's input size is applied here and then overridden by the fixed 14 sp
                // below, so the final size is always 14.
                case "csat_comment":

                    setTypeface(getTypeface(), Typeface.NORMAL);
                    if (theme.form_input_font_size > 0)
                        setTextSize(theme.form_input_font_size);

                    if (theme.form_input_font_color != null && !theme.form_input_font_color.equals("#") && !theme.form_input_font_color.equals(""))
                        setTextColor(Color.parseColor(theme.form_input_font_color));
                    setTextSize(14);
                    break;
                default:
                    setTextSize(14);
                    break;
            }
        }
    }

    private void applyTheme(Context context, AttributeSet attrs) {
        ViewUtils.applyViewTheme(this, theme);
    }

    /**
     * Reapplies the "form_input" size, base theme, colour, spacing and caps in that order, then
     * sets the background only when a drawable is given.
     */
    private void setConfig(Drawable drawable) {

        applyTextSize();

        applyTheme(getContext(), null);

        applyTextColor();

        applyLetterSpacing();

        applyTextCaps();

        if (drawable != null)
            setViewBackground(drawable);
    }

    protected void applyTextColor() {

        switch (styleType) {
            case "form_input":
                if (theme.form_input_font_color != null && !theme.form_input_font_color.equals("#") && !theme.form_input_font_color.equals(""))
                    setTextColor(Color.parseColor(theme.form_input_font_color));
                break;
        }
    }

    /**
     * Sets and restyles the drawable only for "form_input"; for any other tag the call changes
     * nothing, and the drawable is not applied.
     */
    protected void applyBackground(Drawable drawable, int colorDefault) {

        switch (styleType) {
            case "form_input":
                setBackground(drawable);
                AppUiUtils.setDrawableStyle(Color.parseColor(theme.form_input_background_color), getBackground(), colorDefault, theme.form_input_border_radius, theme.form_input_border_width);
                break;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Passes mobileDark as the default colour, so the theme must hold a value there that
     * Color.parseColor accepts.
     */
    protected void setViewBackground(Drawable drawable) {

        applyBackground(drawable, Color.parseColor(theme.mobileDark));
    }

}
