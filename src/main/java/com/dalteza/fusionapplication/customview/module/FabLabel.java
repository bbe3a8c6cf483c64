/*
 * Text view for floating-action labels, styled from the theme held in the application object's
 * config and chosen by a fabType attribute. The constructor stores the theme and the variant,
 * using empty when the variant is absent. Once the view is attached to a window, applyStyles runs
 * in this order: text size, ViewUtils theme, two empty hooks, text color, a validateVariant hook,
 * letter spacing, then text case. Each apply method maps several variants onto one theme field. A
 * zero size, an empty color or an unrecognised text style leaves the view's current value in
 * place, and a null theme skips styling entirely.
 */
package com.dalteza.fusionapplication.customview.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

public class FabLabel extends CustomTextView {

    String variant;
    ThemeModel theme;

    public FabLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires the application object to be this app's application class; the theme
        // is taken from its config.
        theme = ((CbreApplication)context.getApplicationContext()).getCbreConfig().getTheme();

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.fabType);
        // Empty instead of null keeps the string switches from throwing when the attribute is
        // absent.
        variant = ta.getString(0) == null ? "" : ta.getString(0) ;
        ta.recycle();
    }

    private void applyTheme(){
        ViewUtils.applyTheme(this, theme);
    }

    protected void applyLetterSpacing() {
        // The three home variants share the home spacing; every other variant, including empty,
        // gets the small spacing.
        switch (variant){
            case "type_fab_home_text_small":
            case "type_fab_home_text":
            case "type_fab_home_text_regular":
                super.setLetterSpacing(theme.stylesheet_fab_home_letter_spacing);
                break;
            default:
                super.setLetterSpacing(theme.stylesheet_fab_letter_spacing_small);
                break;
        }
    }


    protected void applyTextCase() {
        switch (variant){
            case "type_fab_font_size_big":
                // Matching is by lowercase prefix: "Uppercase" or "UPPER" turns caps on, "Normal"
                // turns them off, and any other value keeps the caps from XML or earlier steps.
                if(theme.stylesheet_fab_font_style_big_text_style.toLowerCase().startsWith("upper")){
                    setAllCaps(true);
                } else if(theme.stylesheet_fab_font_style_big_text_style.toLowerCase().startsWith("normal")){
                    setAllCaps(false);
                }
                break;
            case "type_fab_home_text_small":
            case "type_fab_home_text":
            case "type_fab_home_text_regular":
                if(theme.stylesheet_fab_home_text_style.toLowerCase().startsWith("upper")){
                    setAllCaps(true);
                } else if(theme.stylesheet_fab_home_text_style.toLowerCase().startsWith("normal")){
                    setAllCaps(false);
                }
                break;
            default:
                // Default covers the empty variant and every small, list and quirk variant, so
                // they all follow the small text style.
                if(theme.stylesheet_fab_font_style_small_text_style.toLowerCase().startsWith("upper")){
                    setAllCaps(true);
                } else if(theme.stylesheet_fab_font_style_small_text_style.toLowerCase().startsWith("normal")){
                    setAllCaps(false);
                }
                break;
        }
    }


    protected void applyTextColor(){
        switch (variant){
            // All six variants here, including the big-size one, share the home font color.
            case "type_fab_home_text_small":
            case "type_fab_home_text_regular":
            case "type_fab_text_small":
            case "type_layout_list":
            case "type_fab_font_size_small":
            case "type_fab_font_size_big":
                // Null and empty are skipped; the value goes straight to Color.parseColor.
                if(theme.stylesheet_fab_home_font_color != null && !theme.stylesheet_fab_home_font_color.isEmpty()){
                    setTextColor(Color.parseColor(theme.stylesheet_fab_home_font_color));
                }
                break;
            case "type_layout_label_building_quirk":
            case "type_layout_label_generic_quirk":
                // For the two quirk variants, a non-null building label color switches the text to
                // black; the color value itself is never parsed.
                if(theme.font_color_label_building != null){
                    setTextColor(Color.BLACK);
                }
                break;
            default:
                break;
        }
    }


    protected void applyTextSize(){
        // Each case overwrites this value, and zero means unset. Example:
        // stylesheet_fab_font_size_small 12.0 calls setTextSize(12) in sp, while 0 keeps the
        // current size.
        float textSize = 0;

        switch (variant){
            // The quirk labels share the small FAB size with the two small variants.
            case "type_layout_label_building_quirk":
            case "type_layout_label_generic_quirk":
            case "type_fab_text_small":
            case "type_fab_font_size_small":
                textSize = theme.stylesheet_fab_font_size_small;
                if(0f != textSize) {
                    setTextSize(textSize);
                }
                break;
            case "type_fab_home_text_small":
                textSize = theme.stylesheet_fab_home_font_size_small;
                if(0f != textSize) {
                    setTextSize(textSize);
                }
                break;
            case "type_fab_home_text_regular":
                textSize = theme.stylesheet_fab_home_font_size;
                if(0f != textSize) {
                    setTextSize(textSize);
                }
                break;
            case "type_fab_font_size_big":
                textSize = theme.stylesheet_fab_font_size_big;
                if(0f != textSize) {
                    setTextSize(textSize);
                }
                break;
            case "type_layout_list":
                textSize = theme.stylesheet_list_font_size;
                if(0f != textSize) {
                    setTextSize(textSize);
                }
                break;
            default:
                break;
        }
    }

    /**
     * applyTextCase comes after applyTheme and the hooks, so when the theme names upper or normal,
     * its setAllCaps call decides caps last.
     */
    protected void applyStyles(){
        applyTextSize();
        applyTheme();
        applyExtraFont();
        applyExtraLayout();
        applyTextColor();
        validateVariant();
        applyLetterSpacing();
        applyTextCase();
    }

    protected void applyExtraFont(){
        //Child class can implement
    }

    /**
     * Empty hook for subclasses; it runs after color and before letter spacing and text case.
     */
    protected void validateVariant() {
        // child class can implement
    }

    protected void applyExtraLayout(){
        // child class can implement
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With no theme in the config, the label keeps its inflated look.
        if(theme == null){
            return;
        }

        applyStyles();
    }
}
