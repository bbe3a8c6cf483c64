/*
 * Button for floating-action styling, whose text appearance comes from the app session's theme and
 * is chosen by a fabType attribute. The constructor stores the theme and the variant, using an
 * empty string when the variant is absent. Once the button is attached to a window, applyStyles
 * runs a fixed sequence: text size, ViewUtils theme, two empty subclass hooks, text color, text,
 * and letter spacing. Only three variant names change size, color or text. Every variant gets some
 * letter spacing. A null theme skips all styling.
 */
package com.dalteza.fusionapplication.customview.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

public class FabButton extends CustomButton {

    private String variant;
    private ThemeModel theme;

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.fabType);

        // An empty default keeps the string switches below from throwing on a missing attribute,
        // since switching on a null String throws.
        variant = ta.getString(0) == null ? "" : ta.getString(0);
        ta.recycle();
    }

    private void applyTheme(){
        ViewUtils.applyTheme(this, theme);
    }

    /**
     * Subclasses override the protected steps or the empty hooks; letter spacing runs last, after
     * applyTheme.
     */
    protected void applyStyles(){
        applyTextSize();
        applyTheme();
        applyExtraFont();
        applyExtraLayout();
        applyTextColor();
        applyText();
        applyLetterSpacing();
    }

    protected void applyLetterSpacing() {
        // Only the home-text variant uses home spacing; every other variant, including the empty
        // default, gets the small spacing, so this step always sets a value.
        switch (variant){
            case "type_fab_home_text":
                super.setLetterSpacing(theme.stylesheet_fab_home_letter_spacing);
                break;
            default:
                super.setLetterSpacing(theme.stylesheet_fab_letter_spacing_small);
                break;
        }
    }


    protected void applyTextColor(){
        switch (variant){
            case "type_fab_text_underlined":
                setTextColor(theme.getLightColor());
                break;
            case "type_fab_font_size_small":
            // Small font size and home text share the home font color; null or empty skips it and
            // keeps the current color.
            case "type_fab_home_text":
                if(theme.stylesheet_fab_home_font_color == null || "".equalsIgnoreCase(theme.stylesheet_fab_home_font_color) ){
                    break;
                }
                setTextColor(Color.parseColor(theme.stylesheet_fab_home_font_color));
                break;
            default:
                break;
        }
    }

    protected void applyTextSize(){
        switch (variant){
            case "type_fab_font_size_small":
            case "type_fab_text_underlined":
                // Zero in the theme means unset, so the XML or default size stays; the small and
                // underlined variants share the small home size.
                if(0f != theme.stylesheet_fab_home_font_size_small) {
                    setTextSize(theme.stylesheet_fab_home_font_size_small);
                }
                break;
            case "type_fab_home_text":
                if(0f != theme.stylesheet_fab_home_font_size) {
                    setTextSize(theme.stylesheet_fab_home_font_size);
                }
                break;
            default:
                break;
        }
    }

    protected void applyExtraFont(){
        //Child class can implement
    }

    protected void applyExtraLayout(){
        // child class can implement
    }

    protected void applyText(){
        switch (variant){
            case "type_fab_home_text":
                // Only the home variant replaces the label, and only with a non-empty theme
                // string; otherwise the XML text stays.
                if(theme.stylesheet_fab_home_text !=  null && !"".equalsIgnoreCase(theme.stylesheet_fab_home_text) ) {
                    setText(theme.stylesheet_fab_home_text);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The session may have no theme; in that case the button keeps its inflated look.
        if(theme == null){
            return;
        }

        applyStyles();
    }
}
