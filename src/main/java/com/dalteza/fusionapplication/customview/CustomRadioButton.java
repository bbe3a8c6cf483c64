/*
 * Gives radio buttons a look driven by the app session's theme and a style key read from XML. The
 * constructor loads the theme, reads the key, then runs each style step once: the shared theme,
 * text size, caps, text color, letter spacing and padding. The button graphic is chosen by
 * setRadioButtonStyle, which runs once at setup and again on every checked change through the
 * listener installed last in initStyles. Keys "polls" and "native_radio_button", or no key, keep
 * the platform button with a color tint. Any other key swaps between two themed drawables.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.text.ViewUtils;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

public class CustomRadioButton extends AppCompatRadioButton {
    /**
     * Null when the XML attribute is absent; then only the shared theme and the tinted button
     * apply, and every text and padding switch is skipped.
     */
    private String styleType;
    private ThemeModel theme;

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before initStyles, because every style step reads fields of this theme.
        theme = AppUiUtils.getAppSession(context).getThemeModel();
        readStyleAttributes(context, attrs);
        initStyles();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.CUSTOM_VIEW_ATTRS);
        styleType = styledAttributes.getString(0);
        styledAttributes.recycle();
    }

    private void initStyles() {
        applyTheme();
        applyTextSize();
        applyAllCaps();
        applyTextColor();
        applyLetterSpacing();
        applyPadding();
        setRadioButtonStyle(isChecked());
        // CompoundButton holds a single checked-change listener, so a caller that sets its own
        // replaces this one and the graphic then stops following the checked state.
        setOnCheckedChangeListener((compoundButton, checked) -> onCheckedChanged(compoundButton, checked));
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setRadioButtonStyle(isChecked);
    }

    private void applyLetterSpacing() {
        if (styleType != null) {
            switch (styleType) {

                case "form_input":
                case "polls":
                    setLetterSpacing(theme.form_input_letter_spacing);
                    break;

                case "form_label":
                    setLetterSpacing(theme.form_label_letter_spacing);
                    break;
            }
        }
    }

    private void applyPadding() {
        if (styleType != null) {
            switch (styleType) {
                case "form_input":
                case "form_label":
                case "polls":
                    // Only a left inset, in raw pixels rather than dp, so it looks narrower on
                    // denser screens.
                    setPadding(30, 0, 0, 0);
                    break;
            }
        }
    }

    private void applyAllCaps() {
        if (styleType != null) {
            switch (styleType) {
                case "native_radio_button":
                    setAllCaps(false);
                    break;
                case "form_input":
                case "polls":
                    // Any value other than "normal" (case ignored), including null, gives all
                    // caps.
                    if ("normal".equalsIgnoreCase(theme.form_input_text_style))
                        setAllCaps(false);
                    else
                        setAllCaps(true);
                    break;
            }
        }
    }

    private void applyTextColor() {
        if (styleType != null) {
            switch (styleType) {
                case "form_input":
                    // Null, a bare "#" and an empty string are skipped; any other value goes to
                    // Color.parseColor, which throws IllegalArgumentException if it cannot read
                    // it.
                    if (theme.form_input_font_color != null && !theme.form_input_font_color.equals("#") && !theme.form_input_font_color.equals(""))
                        setTextColor(Color.parseColor(theme.form_input_font_color));
                    break;
            }
        }
    }

    private void applyTextSize() {
        if (styleType != null) {
            switch (styleType) {

                case "form_input":
                case "polls":
                    // Both keys take the label font size, which the one-argument setTextSize reads
                    // as sp; zero or a negative size keeps the size set in XML.
                    if (theme.form_label_font_size > 0)
                        setTextSize(theme.form_label_font_size);
                    break;
            }
        }
    }

    private void applyTheme() {
        ViewUtils.applyTheme(this, theme);
    }

    private void setRadioButtonStyle(Boolean checked) {
        // No key, "polls" and "native_radio_button" keep the platform graphic and only tint it;
        // every other key, "form_input" included, gets the drawable pair.
        if (styleType == null) {
            applyButtonTint();
        } else
            switch (styleType) {
                case "polls":
                case "native_radio_button":
                    applyButtonTint();
                    break;

                default:
                    applyCheckedDrawable(checked);
                    break;
            }
    }

    /**
     * Sets the themed radio drawable for the checked or unchecked state.
     */
    private void applyCheckedDrawable(boolean checked) {
        // Each call sets the resource again, and the loaded drawable is then recolored: the inner
        // square layer gets a radio-on stroke and a radio-off fill, and the border square layer is
        // filled with the radio-on color. The stroke width is the checkbox border width cast to
        // int, so 2.7 becomes 2.
        if (checked) {
            setButtonDrawable(R.drawable.custom_radio_on);
            LayerDrawable layers = (LayerDrawable) getButtonDrawable();
            if (layers != null) {
                GradientDrawable borderDrawable = (GradientDrawable)
                        layers.findDrawableByLayerId(R.id.item_inner_square);
                if (borderDrawable != null) {
                    borderDrawable.setStroke((int) theme.stylesheet_checkbox_border_width,
                            Color.parseColor(theme.stylesheet_radio_on_color));
                    borderDrawable.setColor(Color.parseColor(theme.stylesheet_radio_off_color));
                    GradientDrawable mGradientDrawable = (GradientDrawable) layers.findDrawableByLayerId(R.id.item_border_square);
                    mGradientDrawable.setColor(Color.parseColor(theme.stylesheet_radio_on_color));
                }
            }
        } else {
            setButtonDrawable(R.drawable.custom_radio_off);
            // The unchecked resource is a single shape, not a layer list, so only its stroke is
            // recolored.
            GradientDrawable drawable = (GradientDrawable) getButtonDrawable();
            if (drawable != null)
                drawable.setStroke((int) theme.stylesheet_checkbox_border_width,
                        Color.parseColor(theme.stylesheet_radio_on_color));
        }
    }

    public void applyButtonTint() {
        // A ColorStateList uses the first row whose states match. A checked but disabled button
        // matches the first row and keeps the theme color; only an unchecked disabled button
        // reaches the grey row.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
        };

        int[] colors = new int[]{
                Color.parseColor(theme.button_big_color),
                ContextCompat.getColor(getContext(), R.color.checkbox_disabled),
                Color.parseColor(theme.button_big_color),
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(this, colorStateList);
    }
}
