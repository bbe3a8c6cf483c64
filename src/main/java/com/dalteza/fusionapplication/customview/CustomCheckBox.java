/*
 * Styles a check box from the app session's ThemeModel, choosing text size, letter spacing, caps,
 * typeface and button look from the style-type attribute read from XML. Construction applies the
 * base view theme and the attribute-driven styles. Attaching to a window applies the
 * "dynamic_form_label" styles, installs an internal checked-change listener and draws the button
 * for the current state. Each later check change redraws the button, then forwards the event to
 * the listener set through setCustomOnCheckedChangeListener. When the session has no theme,
 * nothing is styled and no internal listener is installed.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

public class CustomCheckBox extends AppCompatCheckBox {

    /**
     * Theme from the app session; when it is null the constructor and onAttachedToWindow skip all
     * styling, so every other method here assumes it is non-null.
     */
    private ThemeModel theme;
    /**
     * Style-type attribute from XML; null when the attribute is absent, and then each style switch
     * below is skipped.
     */
    private String styleType;
    private CheckedChangeListener checkedChangeListener;


    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();
        if (theme != null) {
            applyTheme();
            applyStyleAttributes(context, attrs);
        }


    }

    /**
     * Redraws the button before forwarding, so the outside listener sees the box already restyled.
     */
    private void notifyCheckedChanged(CompoundButton compoundButton, boolean state) {
        setCheckBoxStyle(state);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(compoundButton, state);
        }
    }

    private void applyStyles() {

        applyTextSize();
        applyTheme();
        applyTextColor();
        applyLetterSpacing();
        applyTypefaceAndCaps();

        // This replaces any listener set with setOnCheckedChangeListener, and it is reinstalled on
        // every attach, so callers must register through setCustomOnCheckedChangeListener to keep
        // both the restyling and their own callback.
        setOnCheckedChangeListener((compoundButton, checked) -> {
            notifyCheckedChanged(compoundButton, checked);
        });

        // Draws the button once for the state the box already has, since no change event fires for
        // it.
        setCheckBoxStyle(this.isChecked());
    }

    private void applyLetterSpacing() {
        if (styleType == null) return;
        switch (styleType) {
            case "dynamic_form_label":
                setLetterSpacing(theme.form_label_letter_spacing);
                break;
        }

    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // Reads the single style-type attribute; the string stays usable after the TypedArray is
        // recycled.
        TypedArray properties = context.obtainStyledAttributes(attrs, StyleableAttributes.STYLE_TYPE);
        this.styleType = properties.getString(0);

        properties.recycle();

        if (styleType != null) {
            switch (styleType) {
                case "form_label":
                    // Theme sizes go to setTextSize(float) and so are taken as sp; a size of zero
                    // or below keeps the size from XML.
                    if (theme.form_label_font_size > 0) {
                        setTextSize(theme.form_label_font_size);
                    }
                    setLetterSpacing(theme.form_label_letter_spacing);
                    // Caps stay on unless the theme style is "normal" in any letter case, so null
                    // or any other value gives all caps.
                    if ("normal".equalsIgnoreCase(theme.form_label_text_style))
                        setAllCaps(false);
                    else setAllCaps(true);
                    break;
                case "native_checkbox_button":
                    applyButtonColor();
                    break;
                case "checkbox_setting":
                    if (theme.stylesheet_font_size_accordian_item > 0) {
                        setTextSize(theme.stylesheet_font_size_accordian_item);
                    }
                    setLetterSpacing(theme.accordian_item_letter_spacing);
                    if ("normal".equalsIgnoreCase(theme.accordian_item_text_style))
                        setAllCaps(false);
                    else setAllCaps(true);
                    break;
                case "polls":
                    applyButtonColor();
                    if (theme.form_label_font_size > 0) {
                        setTextSize(theme.form_label_font_size);
                    }
                    setLetterSpacing(theme.form_input_letter_spacing);
                    // The left padding of 30 is in pixels, not dp, so its visible width depends on
                    // screen density.
                    setPadding(30, 0, 0, 0);
                    break;
            }
        }

    }

    private void applyTypefaceAndCaps() {
        if (styleType == null) return;

        switch (styleType) {
            case "dynamic_form_label":
                setTypeface(getTypeface(), Typeface.BOLD);
                if ("normal".equalsIgnoreCase(theme.form_label_text_style))
                    setAllCaps(false);
                else setAllCaps(true);
                break;
        }
    }

    private void applyTextColor() {
        if (styleType == null) return;

        switch (styleType) {
            case "dynamic_form_label":
                // The null, "#" and empty checks keep Color.parseColor from throwing
                // IllegalArgumentException when the theme leaves the colour unset.
                if (theme.form_label_font_color != null && !theme.form_label_font_color.equals("#") && !theme.form_label_font_color.equals(""))
                    setTextColor(Color.parseColor(theme.form_label_font_color));

                break;
        }
    }


    private void applyTextSize() {
        if (styleType == null) return;

        switch (styleType) {

            case "dynamic_form_label":
                if (theme.form_label_font_size > 0) {
                    setTextSize(theme.form_label_font_size);
                }
                break;
        }
    }

    private void applyTheme() {
        ViewUtils.applyViewTheme(this, theme);
    }

    /**
     * Tints the native button with button_big_color; the string must be a colour that
     * Color.parseColor accepts.
     */
    public void applyButtonColor() {
        setButtonColor(Color.parseColor(theme.button_big_color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (theme == null) return;
        applyStyles();

    }

    public void setButtonColor(int color) {
        // ColorStateList uses the first row that matches, so a checked box keeps the theme colour
        // even when disabled, and only an unchecked disabled box gets R.color.checkbox_disabled.
        int states[][] = {{android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {-android.R.attr.state_checked}};
        int colors[] = {color, ContextCompat.getColor(getContext(), R.color.checkbox_disabled), color};

        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colors));
    }

    /**
     * For "native_checkbox_button" the platform box is only tinted; for any other type the button
     * drawable is swapped and its fill and stroke are recoloured from the theme.
     */
    public void setCheckBoxStyle(boolean state) {
        GradientDrawable gd;
        if (styleType != null && styleType.equalsIgnoreCase("native_checkbox_button")) {
            applyButtonColor();
        } else {

            if (state) {
                setButtonDrawable(R.drawable.check_box_on);
                // The "on" drawable must be a LayerDrawable whose first layer is a
                // GradientDrawable, and the "off" drawable must itself be a GradientDrawable;
                // changing either resource's structure breaks these casts.
                LayerDrawable layerDrawable = (LayerDrawable) getButtonDrawable();
                gd = (GradientDrawable) layerDrawable.getDrawable(0);
                gd.setColor(Color.parseColor(theme.stylesheet_checkbox_on_color));
            } else {
                setButtonDrawable(R.drawable.check_box);
                gd = (GradientDrawable) getButtonDrawable();
                gd.setColor(Color.parseColor(theme.stylesheet_checkbox_off_color));

            }
            // The border width is truncated to whole pixels, so 1.8 becomes 1; the same stroke is
            // applied in both states.
            gd.setStroke((int) theme.stylesheet_checkbox_border_width,
                    Color.parseColor(theme.stylesheet_checkbox_border_color));
        }
    }

    /**
     * The only outside hook for check changes; passing null stops forwarding, but the button still
     * restyles.
     */
    public void setCustomOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Receives the box and its new checked state after the button has been redrawn.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean state);
    }
}
