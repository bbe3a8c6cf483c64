/*
 * A text view that takes a ThemeModel from the app session and restyles itself from that theme's
 * fields: size, color, letter spacing, capitalization, alignment, typeface and background. Two
 * keys drive the styling. The two-argument constructor reads a text style name from XML
 * attributes, and the four-argument constructor takes a variant string. Each key is sent through
 * string switches to the matching theme fields. Changes that depend on layout (heights, margins,
 * gravity, badge background) wait for onAttachedToWindow, and setEnabled re-skins the registration
 * button style when its state changes. When the session has no theme, construction stops early and
 * onAttachedToWindow returns at once.
 */
package com.dalteza.fusionapplication.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.text.FormatExtensionsKt;
import app.text.ViewUtils;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends AppCompatTextView {

    /**
     * Theme read from the app session at construction. Null means no theming is applied, and
     * onAttachedToWindow returns immediately. Only setThemeModel replaces it afterwards.
     */
    private ThemeModel themeModel;
    /**
     * Style key read from the XML attribute and set only by the two-argument constructor. It
     * selects the branch in setTextStyling, onAttachedToWindow and setEnabled, and it stays null
     * for views built in code.
     */
    private String textStyle;
    /**
     * Style key passed to the four-argument constructor and stored even when the theme is null.
     * Only "form_label" and "form_input" have any effect. It must not be null when a theme exists,
     * because switching on a null String throws NullPointerException.
     */
    private String variant;

    /**
     * Code-only constructor. It delegates with no attributes, an empty variant and no drawable, so
     * no variant branch matches, no background is installed and textStyle stays null. When a theme
     * exists, readTypeface still runs.
     */
    public CustomTextView(Context context) {
        this(context, null, "", null);
    }

    /**
     * Recolors and rounds the current background in place. The background must be a
     * GradientDrawable, since any other drawable type makes the cast throw ClassCastException.
     */
    private void applyBorder(int color,float radius){
        AppUiUtils.setDrawableColorAndRadius((GradientDrawable) getBackground(),color,radius);
    }

    // Maps the theme's alignment name to a View text alignment, centred by default
    private int alignmentCode(String alignment){
        // Centre is the fallback for blank input and for any unrecognized name. For example,
        // "center" matches no case and still yields TEXT_ALIGNMENT_CENTER. "right" yields
        // TEXT_ALIGNMENT_VIEW_END, which follows the layout direction rather than absolute right.
        int alignCode = View.TEXT_ALIGNMENT_CENTER;
        if (ValidationUtils.isNotBlank(alignment)){
            switch (alignment){
                case "left":
                    alignCode = View.TEXT_ALIGNMENT_VIEW_START;
                    break;
                case "centre":
                    alignCode = View.TEXT_ALIGNMENT_CENTER;
                    break;
                case "right":
                    alignCode = View.TEXT_ALIGNMENT_VIEW_END;
                    break;
            }
        }
        return alignCode;
    }

    /**
     * Inflation constructor. It themes the view from the XML text style first and from the
     * typeface second, and skips both when there is no theme. Variant stays null, so setConfig
     * never runs on this path.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeModel = AppUiUtils.getAppSession(context).getThemeModel();
        if (themeModel == null) return;
        readTextStyling(context, attrs);
        readTypeface(context, attrs);
    }

    /**
     * Reads the first entry of the TEXT_STYLING attribute set and keeps it in textStyle for the
     * later lifecycle hooks, then applies it at once. The value is read before recycle, since a
     * recycled TypedArray must not be used.
     */
    private void readTextStyling(Context context, AttributeSet attrs) {
        TypedArray textStyleTypeArray = context.obtainStyledAttributes(attrs, StyleableAttributes.TEXT_STYLING);
        textStyle = textStyleTypeArray.getString(0);
        setTextStyling(textStyle);
        textStyleTypeArray.recycle();
    }

    /**
     * Programmatic constructor for form fields. Variant is stored before the theme check, so it is
     * kept even without a theme. setConfig then applies the variant styling, plus the form
     * background if a drawable is given, and the typeface attribute comes last.
     */
    public CustomTextView(Context context, AttributeSet attrs, String variant, Drawable drawable) {
        super(context, attrs);
        themeModel = AppUiUtils.getAppSession(context).getThemeModel();
        this.variant = variant;
        if (themeModel == null) return;
        setConfig(drawable);
        readTypeface(context, attrs);
    }

    /**
     * Reads the first entry of the TYPEFACE attribute set and hands it to setCustomTypeFace. In
     * both constructors it runs after the size and color steps.
     */
    private void readTypeface(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.TYPEFACE);
        setCustomTypeFace(typedArray.getString(0));
        typedArray.recycle();
    }

    /**
     * Only the form_input variant installs the drawable. With variant form_label, for example, the
     * switch matches nothing and the view keeps its existing background.
     */
    private void setViewBackground(Drawable drawable) {
        //currently only for form_input
        switch (variant) {
            case "form_input":
                // The drawable must be set first, because setDrawableStyle styles whatever
                // getBackground() returns. That call receives the parsed form input background
                // color, the parsed mobileDark color, and the form border radius and width.
                setBackground(drawable);
                AppUiUtils.setDrawableStyle(Color.parseColor(themeModel.form_input_background_color),
                        getBackground(),
                        Color.parseColor(themeModel.mobileDark),
                        themeModel.form_input_border_radius,
                        themeModel.form_input_border_width);
        }
    }

    /**
     * Changes only the top margin and keeps the other three. It requires MarginLayoutParams from
     * the parent, and setLayoutParams pushes the edited params back so the new margin is laid out.
     */
    private void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        setLayoutParams(params);
    }

    /**
     * Layout-dependent styling runs here rather than in the constructor, because layout params are
     * only assigned once the view is added to a parent, which is after construction. Every branch
     * sets absolute values, so running again on a later attach gives the same result.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeModel == null) return;
        if (textStyle != null) {
            switch (textStyle) {
                case "accordian_tag":
                    // Height and left padding are applied only for a positive header height. The
                    // float is truncated, so 48.7 gives a 48 pixel height, and the other three
                    // paddings are set to zero.
                    if (themeModel.accordian_header_height > 0) {
                        getLayoutParams().height = (int) themeModel.accordian_header_height;
                        setPadding((int) themeModel.card_padding, 0, 0, 0);
                    }
                    // Gravity is centred vertically even when no header height is configured.
                    setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case "notification_tag":
                    if (themeModel.stylesheet_background_color_notification != null) {
                        // Loads the badge_circle drawable, which must be a GradientDrawable for
                        // the cast to succeed, and fills it with the notification background color
                        // through setBackgroundDrawableColor.
                        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.badge_circle);
                        setBackgroundDrawableColor(gradientDrawable);
                    }
                    break;
                case "accordian_item_tag":
                    setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case "title_text_type":
                    // Walkthrough titles get a top margin only for positive values. The text-side
                    // styling for this key was already applied by setTextStyling at construction.
                    if (themeModel.stylesheet_walkthrough_title_text_margin_top > 0)
                        setTopMargin((int) themeModel.stylesheet_walkthrough_title_text_margin_top);
                    break;
                case "body_text_type":
                    if (themeModel.stylesheet_walkthrough_body_text_margin_top > 0)
                        setTopMargin((int) themeModel.stylesheet_walkthrough_body_text_margin_top);
                    break;
                case "label_mobile_dark":
                    // Uses the card padding as all four margins, so card_padding 12.5 becomes 12
                    // on each side.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    int padding = (int) themeModel.card_padding;
                    params.setMargins(padding, padding, padding, padding);
                    setLayoutParams(params);
                    break;
                case "list_item":
                    // A zero or negative list height leaves the height from XML unchanged.
                    if (themeModel.list_height > 0)
                        getLayoutParams().height = (int) themeModel.list_height;
                    break;
            }
        }
    }

    /**
     * Fills the badge with the notification background color. Color.parseColor throws
     * IllegalArgumentException on an unparseable value, and the caller checks only for null.
     */
    private void setBackgroundDrawableColor(GradientDrawable gradientDrawable) {
        gradientDrawable.setColor(Color.parseColor(themeModel.stylesheet_background_color_notification));
        setBackground(gradientDrawable);
    }

    /**
     * Applies variant styling in a fixed order: size, color, letter spacing, case, then
     * background. Each step switches on the same variant, so any variant other than form_label and
     * form_input changes nothing.
     */
    private void setConfig(Drawable drawable) {
        applyTextSize();
        applyTextColor();
        applyLetterSpacing();
        applyTextCase();
        if (drawable != null) {
            setViewBackground(drawable);
        }
    }

    /**
     * Sizes are in scaled pixels, as TextView.setTextSize(float) uses SP. A zero or negative theme
     * size keeps the current size from XML or defaults.
     */
    private void applyTextSize() {
        switch (variant) {
            case "form_label":
                if (themeModel.form_label_font_size > 0)
                    setTextSize(themeModel.form_label_font_size);
                break;
            case "form_input":
                if (themeModel.form_input_font_size > 0)
                    setTextSize(themeModel.form_input_font_size);
                break;
        }
    }

    /**
     * Null, "#" and empty color strings are skipped because Color.parseColor throws
     * IllegalArgumentException on them. Any other malformed string still reaches parseColor.
     */
    private void applyTextColor() {
        switch (variant) {
            case "form_label":
                if (themeModel.form_label_font_color != null &&
                        !themeModel.form_label_font_color.equals("#") &&
                        !themeModel.form_label_font_color.equals(""))
                    setTextColor(Color.parseColor(themeModel.form_label_font_color));
                break;
            case "form_input":
                if (themeModel.form_input_font_color != null &&
                        !themeModel.form_input_font_color.equals("#") &&
                        !themeModel.form_input_font_color.equals(""))
                    setTextColor(Color.parseColor(themeModel.form_input_font_color));
                break;
        }
    }

    /**
     * Letter spacing is applied with no guard, so a theme value of 0 resets spacing to none. The
     * value is in ems, as TextView defines it.
     */
    private void applyLetterSpacing() {
        switch (variant) {
            case "form_label":
                setLetterSpacing(themeModel.form_label_letter_spacing);
                break;
            case "form_input":
                setLetterSpacing(themeModel.form_input_letter_spacing);
        }
    }

    /**
     * Any text style other than "normal", including null, turns on all caps, because
     * "normal".equalsIgnoreCase(null) is false. Labels are also made bold by re-applying the
     * current typeface with the BOLD style.
     */
    private void applyTextCase() {
        switch (variant) {
            case "form_label":
                setTypeface(getTypeface(), Typeface.BOLD);
                if ("normal".equalsIgnoreCase(themeModel.form_label_text_style)) setAllCaps(false);
                else setAllCaps(true);
                break;
            case "form_input":
                if ("normal".equalsIgnoreCase(themeModel.form_input_text_style)) setAllCaps(false);
                else setAllCaps(true);
        }
    }

    /**
     * Public entry point that applies a named style from theme fields. The inflation constructor
     * calls it, and it can be called again later. It needs a non-null themeModel because every
     * branch reads it, and unknown names fall to the default 14 sp size.
     */
    public void setTextStyling(String textStyle) {
        if (textStyle == null)
            return;
        switch (textStyle) {
            case "label_tenant":
                // The size guard skips zero or negative values and keeps the XML size. Colors in
                // this branch are parsed with no guard, so these fields must hold parseable color
                // strings.
                if (themeModel.stylesheet_font_size_label > 0)
                    setTextSize(themeModel.stylesheet_font_size_label);
                setTextColor(Color.parseColor(themeModel.font_color_label_tenant));
                // applyBorder recolors the background inflated from XML, so label styles need a
                // GradientDrawable background in the layout.
                applyBorder(Color.parseColor(themeModel.background_color_tenant),
                        themeModel.stylesheet_label_border_radius);
                if ("normal".equalsIgnoreCase(themeModel.accordian_item_text_style)) setAllCaps(false);
                else setAllCaps(true);
                setLetterSpacing(themeModel.label_letter_spacing);
                break;
            case "label_building":
                if (themeModel.stylesheet_font_size_label > 0)
                    setTextSize(themeModel.stylesheet_font_size_label);
                setTextColor(Color.parseColor(themeModel.font_color_label_building));
                applyBorder(Color.parseColor(themeModel.background_color_building),themeModel.stylesheet_label_border_radius);
                if ("normal".equalsIgnoreCase(themeModel.accordian_item_text_style)) setAllCaps(false);
                else setAllCaps(true);
                setLetterSpacing(themeModel.label_letter_spacing);
                break;
            case "label_generic":
                if (themeModel.stylesheet_font_size_label > 0)
                    setTextSize(themeModel.stylesheet_font_size_label);
                // Generic labels fall back to a transparent fill, still rounded, when the
                // background color is null, "#" or empty, instead of parsing it.
                if (themeModel.background_color_generic != null && !themeModel.background_color_generic.equals("#") && !themeModel.background_color_generic.equals(""))
                    applyBorder(Color.parseColor(themeModel.background_color_generic),themeModel.stylesheet_label_border_radius);
                else {
                    applyBorder(Color.TRANSPARENT,themeModel.stylesheet_label_border_radius);
                }
                setTextColor(Color.parseColor(themeModel.font_color_label_generic));
                if ("normal".equalsIgnoreCase(themeModel.label_text_style)) setAllCaps(false);
                else setAllCaps(true);
                setLetterSpacing(themeModel.label_letter_spacing);
                break;
            case "app_title_tag":
                if (themeModel.stylesheet_font_size_app_title > 0)
                    setTextSize(themeModel.stylesheet_font_size_app_title);
                break;
            case "font_size_message_text":
                if (themeModel.stylesheet_font_size_message_text > 0)
                    setTextSize(themeModel.stylesheet_font_size_message_text);
                break;
            case "font_size_message_header":
                if (themeModel.stylesheet_font_size_message_header > 0)
                    setTextSize(themeModel.stylesheet_font_size_message_header);
                break;
            case "button_big_positive":
                if (themeModel.stylesheet_button_big_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_big_font_size);
                // Positive buttons take the mobilePositive color and negative ones mobileNegative.
                // The big, medium and small styles differ only in which size and radius fields
                // they read, and the medium styles reuse the big ones.
                applyBorder(Color.parseColor(themeModel.mobilePositive),themeModel.stylesheet_button_big_border_radius);
                break;
            case "button_big_negative":
                if (themeModel.stylesheet_button_big_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_big_font_size);
                applyBorder(Color.parseColor(themeModel.mobileNegative),themeModel.stylesheet_button_big_border_radius);
                break;
            case "button_medium_positive_tag":
                if (themeModel.stylesheet_button_big_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_big_font_size);
                applyBorder(Color.parseColor(themeModel.mobilePositive),themeModel.stylesheet_button_big_border_radius);
                break;
            case "button_medium_negative_tag":
                if (themeModel.stylesheet_button_big_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_big_font_size);
                applyBorder(Color.parseColor(themeModel.mobileNegative),themeModel.stylesheet_button_big_border_radius);
                // falls through: the registration text size is applied as well
            case "registration_tag":
                // Because of the fall-through, a positive registration size overrides the button
                // size. With a big font size of 18 and a registration small size of 12, the final
                // size is 12 sp.
                if (themeModel.stylesheet_font_size_registration_small > 0)
                    setTextSize(themeModel.stylesheet_font_size_registration_small);
                break;
            case "button_small_positive":
                if (themeModel.stylesheet_button_small_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_small_font_size);
                applyBorder(Color.parseColor(themeModel.mobilePositive),themeModel.stylesheet_button_small_border_radius);
                break;
            case "button_small_negative":
                if (themeModel.stylesheet_button_small_font_size > 0)
                    setTextSize(themeModel.stylesheet_button_small_font_size);
                applyBorder(Color.parseColor(themeModel.mobileNegative),themeModel.stylesheet_button_small_border_radius);
                break;
            case "button_registration_tag":
                if (themeModel.stylesheet_font_size_registration_small > 0)
                    setTextSize(themeModel.stylesheet_font_size_registration_small);
                // The registration button border uses the theme's light color, and setEnabled
                // reapplies this same border after swapping drawables.
                applyBorder(themeModel.getLightColor(),themeModel.stylesheet_button_big_border_radius);
                break;
            case "tsr_small_tag":
                if (themeModel.stylesheet_font_size_tsr_small > 0)
                    setTextSize(themeModel.stylesheet_font_size_tsr_small);
                break;
            case "registration_asterisk_explanation":
                // Shown two sp smaller than the registration small size, so 12 gives 10 sp. The
                // subtraction happens only when the base size is positive.
                float val = themeModel.stylesheet_font_size_registration_small;
                if (val > 0)
                    setTextSize(val - 2);
                break;
            case "registration_header_tag":
                if (themeModel.stylesheet_font_size_registration_big > 0)
                    setTextSize(themeModel.stylesheet_font_size_registration_big);
                break;
            case "tsr_big_tag":
                if (themeModel.stylesheet_font_size_tsr_big > 0)
                    setTextSize(themeModel.stylesheet_font_size_tsr_big);
                break;
            case "csat_header_label":
                // isValidColor guards parseColor here, so an invalid mobileDark leaves the current
                // color in place.
                if (FormatExtensionsKt.isValidColor(themeModel.mobileDark))
                    setTextColor(Color.parseColor(themeModel.mobileDark));
                break;
            case "card_title_tag":
                if (themeModel.stylesheet_font_size_card_title > 0)
                    setTextSize(themeModel.stylesheet_font_size_card_title);
                setLetterSpacing(themeModel.card_title_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.card_title_text_style)) setAllCaps(false);
                else setAllCaps(true);
                break;
            case "card_title_tag_with_padding":
                if (themeModel.stylesheet_font_size_card_title > 0)
                    setTextSize(themeModel.stylesheet_font_size_card_title);
                setLetterSpacing(themeModel.card_title_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.card_title_text_style)) setAllCaps(false);
                else setAllCaps(true);
                // Same as card_title_tag plus equal padding on all sides, truncated from the float
                // card padding.
                int cardPadding = (int) themeModel.card_padding;
                setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                break;
            case "card_subtitle_tag":
                if (themeModel.stylesheet_font_size_card_subtitle > 0)
                    setTextSize(themeModel.stylesheet_font_size_card_subtitle);
                setLetterSpacing(themeModel.card_subtitle_letter_spacing);
                break;
            case "card_text_tag":
                if (themeModel.stylesheet_font_size_card_text > 0)
                    setTextSize(themeModel.stylesheet_font_size_card_text);
                break;
            case "list_item":
                if (themeModel.list_font_size > 0)
                    setTextSize(themeModel.list_font_size);
                break;
            case "panel_header_tag":
                if (themeModel.stylesheet_font_size_header > 0)
                    setTextSize(themeModel.stylesheet_font_size_header);
                setLetterSpacing(themeModel.header_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.header_text_style)) setAllCaps(false);
                else setAllCaps(true);
                // Gives panel headers a black shadow with radius 1, offset 2 pixels right and 2
                // pixels down.
                setShadowLayer(1, 2, 2, Color.BLACK);
                break;
            case "accordian_tag":
                if (themeModel.stylesheet_font_size_accordian > 0)
                    setTextSize(themeModel.stylesheet_font_size_accordian);
                setLetterSpacing(themeModel.accordian_title_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.accordian_title_text_style)) setAllCaps(false);
                else setAllCaps(true);
                break;
            case "accordian_item_tag":
                if (themeModel.stylesheet_font_size_accordian_item > 0)
                    setTextSize(themeModel.stylesheet_font_size_accordian_item);
                setLetterSpacing(themeModel.accordian_item_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.accordian_item_text_style)) setAllCaps(false);
                else setAllCaps(true);
                break;
            case "notification_tag":
                if (themeModel.stylesheet_font_size_notification > 0)
                    setTextSize(themeModel.stylesheet_font_size_notification);
                if (themeModel.stylesheet_font_color_notification != null)
                    setTextColor(Color.parseColor(themeModel.stylesheet_font_color_notification));
                break;
            case "menu_tag":
                if (themeModel.stylesheet_font_size_menu > 0)
                    setTextSize(themeModel.stylesheet_font_size_menu);
                // Menu caps are turned on only for the exact lowercase value "uppercase" and are
                // never turned off here. Letter spacing is also applied only when positive.
                if (themeModel.menu_text_style != null && themeModel.menu_text_style.equals("uppercase"))
                    setAllCaps(true);
                if (themeModel.menu_letter_spacing > 0)
                    setLetterSpacing(themeModel.menu_letter_spacing);
                break;
            case "banner_tag":
                if (themeModel.stylesheet_font_size_banner > 0)
                    setTextSize(themeModel.stylesheet_font_size_banner);
                setLetterSpacing(themeModel.banner_letter_spacing);
                if ("normal".equalsIgnoreCase(themeModel.banner_text_style)) setAllCaps(false);
                else setAllCaps(true);
                setTextColor(Color.parseColor(themeModel.banner_text_color));
                break;
            case "banner_title":
                if (themeModel.banner_title_size > 0)
                    setTextSize(themeModel.banner_title_size);
                setLetterSpacing(themeModel.banner_letter_spacing);
                if (FormatExtensionsKt.isValidColor(themeModel.banner_title_color))
                    setTextColor(Color.parseColor(themeModel.banner_title_color));
                break;
            case "banner_subtitle":
                if (themeModel.banner_subtitle_size > 0)
                    setTextSize(themeModel.banner_subtitle_size);
                setLetterSpacing(themeModel.banner_letter_spacing);
                if (FormatExtensionsKt.isValidColor(themeModel.banner_subtitle_color))
                    setTextColor(Color.parseColor(themeModel.banner_subtitle_color));
                break;
            case "banner_header_title":
                if (themeModel.banner_header_title_size > 0)
                    setTextSize(themeModel.banner_header_title_size);
                setLetterSpacing(themeModel.banner_letter_spacing);
                if (FormatExtensionsKt.isValidColor(themeModel.banner_header_title_color))
                    setTextColor(Color.parseColor(themeModel.banner_header_title_color));
                break;
            case "action_sheet_title":
                if (themeModel.action_sheet_title_size > 0)
                    setTextSize(themeModel.action_sheet_title_size);
                // Action sheet titles reuse the banner letter spacing rather than a field of their
                // own.
                setLetterSpacing(themeModel.banner_letter_spacing);
                if (FormatExtensionsKt.isValidColor(themeModel.action_sheet_title_color))
                    setTextColor(Color.parseColor(themeModel.action_sheet_title_color));
                break;
            case "type_home_section_title":
                // Home section styles apply sizes with no positive check, so a theme value of 0
                // sets a zero text size. Their caps rule is the reverse of the label styles: caps
                // turn on only for "uppercase", in any letter case.
                setTextSize(themeModel.stylesheet_home_section_title_size);
                setTextColor(Color.parseColor(themeModel.stylesheet_home_section_title_color));
                if ("uppercase".equalsIgnoreCase(themeModel.stylesheet_home_section_title_style))
                    setAllCaps(true);
                else setAllCaps(false);
                setTypeface(getTypeface(), Typeface.BOLD);
                break;
            case "type_home_section_view_all":
                if (themeModel.stylesheet_home_section_item_view_all_text_size > 0)
                    setTextSize(themeModel.stylesheet_home_section_item_view_all_text_size);
                if (FormatExtensionsKt.isValidColor(themeModel.stylesheet_home_section_view_all_color))
                    setTextColor(Color.parseColor(themeModel.stylesheet_home_section_view_all_color));
                setTypeface(getTypeface(), Typeface.BOLD);
                break;
            case "type_home_section_item_title":
                setTextSize(themeModel.stylesheet_home_section_item_title_text_size);
                if (FormatExtensionsKt.isValidColor(themeModel.stylesheet_home_section_item_title_text_color))
                    setTextColor(Color.parseColor(themeModel.stylesheet_home_section_item_title_text_color));
                break;
            case "type_home_section_item_type":
                setTextSize(themeModel.stylesheet_home_section_item_type_text_size);
                if ("uppercase".equalsIgnoreCase(themeModel.stylesheet_home_section_item_type_text_style))
                    setAllCaps(true);
                else setAllCaps(false);
                break;
            case "type_home_banner_title":
                setTextSize(themeModel.stylesheet_home_banner_title_size);
                if ("uppercase".equalsIgnoreCase(themeModel.stylesheet_home_banner_title_style))
                    setAllCaps(true);
                else setAllCaps(false);

                break;
            case "type_home_banner_text":
                setTextSize(themeModel.stylesheet_home_banner_text_size);
                break;
            case "type_home_section_item_date":
                setTextSize(themeModel.stylesheet_home_section_item_date_text_size);
                break;
            case "type_home_quick_link_text":
                setTextSize(themeModel.stylesheet_home_quick_link_text_size);
                setTextColor(Color.parseColor(themeModel.stylesheet_home_quick_link_text_color));
                if ("uppercase".equalsIgnoreCase(themeModel.stylesheet_home_quick_link_text_style))
                    setAllCaps(true);
                else setAllCaps(false);
                break;
            case "title_text_type":
                // A non-blank title transform takes priority over the shared walkthrough text
                // style. Whichever is used, any value other than "normal" turns on all caps, so a
                // blank transform combined with a null shared style gives all caps.
                if(ValidationUtils.isNotBlank(themeModel.stylesheet_walkthrough_title_text_transform))
                    setAllCaps(!"normal".equalsIgnoreCase(themeModel.stylesheet_walkthrough_title_text_transform));
                else setAllCaps(!"normal".equalsIgnoreCase(themeModel.stylesheet_walkthrough_text_style));
                if (themeModel.stylesheet_walkthrough_title_text_size > 0)
                    setTextSize(themeModel.stylesheet_walkthrough_title_text_size);
                if (FormatExtensionsKt.isValidColor(themeModel.stylesheet_walkthrough_title_text_color))
                    setTextColor(Color.parseColor(themeModel.stylesheet_walkthrough_title_text_color));
                // Alignment comes from alignmentCode, so an unset alignment centres the text. The
                // weight is then applied through ShortcutAndNavUtils together with the theme.
                setTextAlignment(alignmentCode(themeModel.stylesheet_walkthrough_title_text_alignment));
                ShortcutAndNavUtils.applyTypeface(this, themeModel, themeModel.stylesheet_walkthrough_title_text_weight);
                break;
            case "body_text_type":
                if(ValidationUtils.isNotBlank(themeModel.stylesheet_walkthrough_body_text_transform))
                    setAllCaps(!"normal".equalsIgnoreCase(themeModel.stylesheet_walkthrough_body_text_transform));
                else setAllCaps(!"normal".equalsIgnoreCase(themeModel.stylesheet_walkthrough_text_style));
                if (themeModel.stylesheet_walkthrough_body_text_size > 0)
                    setTextSize(themeModel.stylesheet_walkthrough_body_text_size);
                if (FormatExtensionsKt.isValidColor(themeModel.stylesheet_walkthrough_body_text_color))
                    setTextColor(Color.parseColor(themeModel.stylesheet_walkthrough_body_text_color));
                setTextAlignment(alignmentCode(themeModel.stylesheet_walkthrough_body_text_alignment));
                ShortcutAndNavUtils.applyTypeface(this, themeModel, themeModel.stylesheet_walkthrough_title_text_weight);
                break;
            case "skip_text_type":
                // Skip text has no fallback. A null or blank transform is not "normal", so the
                // text is shown in caps.
                setAllCaps(!"normal".equalsIgnoreCase(themeModel.stylesheet_walkthrough_skip_transform));
                if (themeModel.stylesheet_walkthrough_skip_size > 0)
                    setTextSize(themeModel.stylesheet_walkthrough_skip_size);
                if (FormatExtensionsKt.isValidColor(themeModel.stylesheet_walkthrough_skip_color))
                    setTextColor(Color.parseColor(themeModel.stylesheet_walkthrough_skip_color));
                break;
            case "form_label":
                // Mirrors the form_label variant path used by the four-argument constructor, but
                // applies spacing and typeface before size and color.
                setLetterSpacing(themeModel.form_label_letter_spacing);
                setTypeface(getTypeface(), Typeface.BOLD);
                if ("normal".equalsIgnoreCase(themeModel.form_label_text_style)) setAllCaps(false);
                else setAllCaps(true);
                if (themeModel.form_label_font_size > 0)
                    setTextSize(themeModel.form_label_font_size);
                if (themeModel.form_label_font_color != null &&
                        !themeModel.form_label_font_color.equals("#") &&
                        !themeModel.form_label_font_color.equals(""))
                    setTextColor(Color.parseColor(themeModel.form_label_font_color));
                break;
            case "form_input":
                setLetterSpacing(themeModel.form_input_letter_spacing);
                setTypeface(getTypeface(), Typeface.NORMAL);
                if (themeModel.form_input_font_size > 0)
                    setTextSize(themeModel.form_input_font_size);
                if ("normal".equalsIgnoreCase(themeModel.form_input_text_style)) setAllCaps(false);
                else setAllCaps(true);
                if (themeModel.form_input_font_color != null &&
                        !themeModel.form_input_font_color.equals("#") &&
                        !themeModel.form_input_font_color.equals(""))
                    setTextColor(Color.parseColor(themeModel.form_input_font_color));
                // Unlike the variant path, no drawable is installed here, so the layout must
                // supply the background that setDrawableStyle restyles.
                // form_input_background_color and mobileDark are parsed with no guard.
                AppUiUtils.setDrawableStyle(Color.parseColor(themeModel.form_input_background_color),
                        getBackground(),
                        Color.parseColor(themeModel.mobileDark),
                        themeModel.form_input_border_radius,
                        themeModel.form_input_border_width);
                break;
            default:
                // Unrecognized style names, including an empty string, reset the size to 14 sp.
                setTextSize(14);
                break;
        }
    }

    /**
     * The parameter holds the typeface attribute value, not the textStyle field it shadows. The
     * theme passed along is whatever themeModel holds at call time.
     */
    public void setCustomTypeFace(String textStyle) {
        ViewUtils.applyCustomTypeface(this, themeModel, textStyle);
    }

    /**
     * Re-skins only views styled as button_registration_tag, and only when the enabled state
     * actually changes. isEnabled() is compared before super.setEnabled updates it, so repeated
     * calls with the same value do nothing extra.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Context context = getContext();
        if (isEnabled() != enabled && context != null && ValidationUtils.isNotBlank(textStyle) &&
                textStyle.equals("button_registration_tag")) {
            if (enabled) {
                // Enabled uses the bordered drawable with white text, and disabled uses the grayed
                // drawable with gray text.
                setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_rectangle_with_border));
                setTextColor(getResources().getColor(android.R.color.white));
            }
            else {
                setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_rectangle_with_border_grayed));
                setTextColor(getResources().getColor(R.color.gray));
            }
            // The border is applied again because setBackground just replaced the drawable that
            // setTextStyling had recolored. It must follow setBackground so that it styles the new
            // drawable.
            applyBorder(themeModel.getLightColor(),themeModel.stylesheet_button_big_border_radius);
        }
        // The superclass call runs in every case, so views with other styles behave here as a
        // plain TextView.
        super.setEnabled(enabled);
    }

    /**
     * Swaps the theme without restyling. The new model is read only by later calls to
     * setTextStyling, setCustomTypeFace, onAttachedToWindow and setEnabled, and a null value makes
     * onAttachedToWindow skip its styling.
     */
    public void setThemeModel(ThemeModel themeModel) {
        this.themeModel = themeModel;
    }
}
