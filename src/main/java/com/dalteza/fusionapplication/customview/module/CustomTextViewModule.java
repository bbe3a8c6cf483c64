/*
 * Text view that styles itself from the app session's theme in two stages. During construction it
 * reads the module-variant attribute, and if the textStyle attribute is "form_input" it applies
 * the theme's form-input letter spacing, size, caps, text color and background color. Once
 * attached to a window, it applies the theme through ViewUtils. Then, for the
 * "card_text_with_bottom_padding" or "label" variants, it sets bottom padding or margins on all
 * sides equal to the card padding. A null theme skips both stages.
 */
package com.dalteza.fusionapplication.customview.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

public class CustomTextViewModule extends CustomTextView {

    private String variant;
    private ThemeModel theme;
    private AttributeSet attributes;

    public CustomTextViewModule(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.moduleVariant);

        variant = ta.getString(0);
        ta.recycle();

        // Kept so that onAttachedToWindow can pass the inflation attributes on to readTypeface.
        attributes = attrs;

        applyFormInputStyle(context, attrs);
    }

    private void readTypeface(Context context, AttributeSet attrs) {
        ViewUtils.applyTheme(this, theme);
    }

    private void applyFormInputStyle(Context context, AttributeSet attrs) {
        if (theme == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.textStyle);
        String style = ta.getString(0);

        // Only the exact lowercase "form_input" style triggers form-input styling; any other value
        // leaves the inherited look untouched.
        if (style != null && style.equals("form_input")){
            setLetterSpacing(theme.form_input_letter_spacing);
            // Re-applies the current typeface with NORMAL style, dropping any bold or italic set
            // in XML.
            setTypeface(getTypeface(), Typeface.NORMAL);

            // A size of 0 or less counts as unset and keeps the XML size; positive values are
            // taken as sp by setTextSize(float).
            if(theme.form_input_font_size > 0) {
                setTextSize(theme.form_input_font_size);
            }

            // Any style other than "normal" in any case, including null, turns all caps on.
            if("normal".equalsIgnoreCase(theme.form_input_text_style)){
                setAllCaps(false);
            }else{
                setAllCaps(true);
            }

            // Null, empty and a bare "#" all count as no color; any other value goes straight to
            // Color.parseColor.
            if(theme.form_input_font_color != null &&
                    !theme.form_input_font_color.equals("#") &&
                    !theme.form_input_font_color.equals("")) {
                setTextColor(Color.parseColor(theme.form_input_font_color));
            }

            if(theme.form_input_background_color != null &&
                    !theme.form_input_background_color.equals("#") &&
                    !theme.form_input_background_color.equals("")) {
                setBackgroundColor(Color.parseColor(theme.form_input_background_color));
            }

        }

        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (theme == null) {
            return;
        }

        readTypeface(getContext(), attributes);

        if (variant != null) {
            switch (variant) {
                case "card_text_with_bottom_padding":
                    // Only bottom padding is set; the other three sides are reset to 0, overriding
                    // any XML padding.
                    setPadding(0, 0, 0, (int) theme.card_padding);
                    break;
                case "label":
                    // Example: card_padding 16.0 gives a 16 px margin on every side; the cast
                    // requires the parent to use margin layout params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    int padding = (int) theme.card_padding;
                    layoutParams.setMargins(padding, padding, padding, padding);
                    setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }
        }
    }
}
