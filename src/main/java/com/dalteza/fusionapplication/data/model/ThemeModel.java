/*
 * Stores one theme as public fields: colours and names as strings, sizes as floats, and a few
 * on/off flags. It also turns colour strings into Android colour ints. The three colour helpers
 * all pass their input through isHexColor first. parseColorOrDefault and getDarkColor fall back to
 * Color.WHITE, while getLightColor falls back to getDarkColor. The class is Parcelable:
 * writeToParcel writes the fields one after another, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order. A Parcel carries no field names, so the
 * write list and the read list must change together; any mismatch shifts every later value.
 */
package com.dalteza.fusionapplication.data.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import timber.log.Timber;

/**
 * Every field is public and mutable, and nothing here checks it on assignment. A colour string is
 * only tested when it passes through isHexColor or one of the colour helpers. An instance built
 * with the no-arg constructor has null strings, 0 floats and false booleans until a caller sets
 * them.
 */
public class ThemeModel implements Parcelable {

    /**
     * Neither writeToParcel nor the Parcel constructor touches this field. A ThemeModel rebuilt
     * from a Parcel therefore has it null, whatever the sender held.
     */
    public String stylesheet_background_color_notification;
    /**
     * The parceled sequence starts here: status is the first value written and the first read,
     * ahead of the field declared above it.
     */
    public String status;
    public String message;
    public String logoSmall;
    /**
     * mobilePositive and mobileNegative are kept as raw strings with no helper of their own. A
     * caller wanting an int can pass them to parseColorOrDefault, which returns Color.WHITE when
     * the string is not accepted.
     */
    public String mobilePositive;
    public String mobileNegative;
    /**
     * getLightColor parses mobileLight first and, if it is rejected or unparseable, uses
     * mobileDark through getDarkColor. Changing either field changes what getLightColor returns.
     */
    public String mobileLight;
    public String mobileDark;
    public String stylesheet_header_background;
    public String stylesheet_header_element;
    /**
     * Parceled as an int, 1 for true and 0 for false. The reader turns only 1 back into true.
     */
    public boolean stylesheet_header_is_light;
    public String stylesheet_font_name;
    /**
     * Size and spacing floats are stored exactly as given. No unit, range or sign check is applied
     * here, so a 0, a negative value or NaN is kept and parceled unchanged.
     */
    public float stylesheet_font_size_app_title;
    public float stylesheet_font_size_message_header;
    public float stylesheet_font_size_message_text;
    public String stylesheet_content_font_colour;
    public float stylesheet_font_size_label;
    /**
     * The stylesheet_font_color_label_* strings and the font_color_label_* strings below are
     * separate fields, each written and read on its own. Setting one does not fill in the other.
     */
    public String stylesheet_font_color_label_tenant;
    public String stylesheet_font_color_label_building;
    public float stylesheet_label_border_radius;
    public String font_color_label_generic;
    public String font_color_label_building;
    public String font_color_label_tenant;
    public String background_color_tenant;
    public String background_color_building;
    public String background_color_generic;
    public String label_text_style;
    public float label_letter_spacing;
    public float stylesheet_font_size_card_title;
    public float stylesheet_font_size_card_subtitle;
    public float stylesheet_font_size_card_text;
    public float stylesheet_card_image_height;
    public float card_padding;
    public float border_radius_card;
    public float border_width_card;
    /**
     * Colour strings such as this one are not parsed when stored. A value that fails isHexColor
     * only turns into Color.WHITE if a caller sends it through parseColorOrDefault.
     */
    public String border_color_card;
    public float card_title_letter_spacing;
    public float card_subtitle_letter_spacing;
    public String card_title_text_style;
    public float stylesheet_button_small_font_size;
    public float stylesheet_button_small_border_radius;
    public String button_small_text_style;
    public String button_small_color;
    public String button_small_text_color;
    public float button_small_padding;
    public float button_small_letter_spacing;
    public float stylesheet_button_big_font_size;
    public float stylesheet_button_big_border_radius;
    public String button_big_text_style;
    public String button_big_color;
    public String button_big_text_color;
    public float button_big_padding;
    public float button_big_letter_spacing;
    public float stylesheet_app_container_margin_top;
    public float stylesheet_app_container_margin_bottom;
    public float stylesheet_app_container_margin_side;
    public String stylesheet_font_color_notification;
    public float stylesheet_font_size_notification;
    public float stylesheet_font_size_menu;
    public float stylesheet_icon_size_menu;
    public String main_app_menu_text_color;
    public String footer_appmenu_icon_color;
    public String footer_appmenu_text_color;
    /**
     * The bottom navigation strings come in sets of name and icon. Custom slots 1 and 2 also carry
     * an action string. Each set is parceled as adjacent values in the order declared here.
     */
    public String bottom_navigation_home_name;
    public String bottom_navigation_home_icon;
    public String bottom_navigation_menu_name;
    public String bottom_navigation_menu_icon;
    public String bottom_navigation_concierge_name;
    public String bottom_navigation_concierge_icon;
    public String bottom_navigation_custom_name_1;
    public String bottom_navigation_custom_icon_1;
    public String bottom_navigation_custom_action_1;
    public String bottom_navigation_custom_name_2;
    public String bottom_navigation_custom_icon_2;
    public String bottom_navigation_custom_action_2;
    /**
     * The accordian fields keep their spelling throughout the parcel code. Renaming one means
     * changing the declaration, the write and the read together.
     */
    public float accordian_container_border_radius;
    public float accordian_container_border_width;
    public String accordian_container_border_color;
    public float stylesheet_font_size_accordian;
    public float border_radius_accordian;
    public float accordian_title_letter_spacing;
    public String accordian_title_text_style;
    public float accordian_header_height;
    public float stylesheet_font_size_accordian_item;
    public float accordian_item_letter_spacing;
    public String accordian_item_text_style;
    public float accordian_padding;
    /**
     * Two independent menu background strings. The class does not combine or order them.
     */
    public String menu_background_color_1;
    public String menu_background_color_2;
    public String menu_text_style;
    public float menu_letter_spacing;
    public float menu_border_width;
    public String menu_border_color;
    public String bottom_menu_background_color;
    public String menu_icon_colour;
    /**
     * list_font_size, list_height and list_seperator_line_color are distinct from the
     * stylesheet_list_* fields further down. Both groups are parceled separately and can hold
     * different values.
     */
    public float list_font_size;
    public float list_height;
    public String list_seperator_line_color;
    public float building_info_banner_image_height;
    public float building_directory_logo_height;
    public float stylesheet_font_size_banner;
    public float banner_letter_spacing;
    public float banner_border_width;
    public float banner_border_radius;
    public float banner_image_height;
    public float banner_height;
    /**
     * Held as a plain float, with no clamp to any range. For example, 150 is stored and parceled
     * as 150.
     */
    public float banner_width_percent;
    public float banner_side_padding;
    public String banner_text_style;
    public String banner_border_color;
    public float stylesheet_font_size_header;
    public float header_letter_spacing;
    public String header_text_style;
    public String banner_background_color;
    public String banner_text_color;
    public float form_label_font_size;
    public String form_label_font_color;
    public float form_label_letter_spacing;
    public String form_label_text_style;
    public String layout_tabs_text_style;
    public float form_input_font_size;
    public float form_input_letter_spacing;
    public String form_input_text_style;
    public float form_input_border_radius;
    public String form_input_background_color;
    public float form_input_border_width;
    public String form_input_font_color;
    public float toggle_height;
    public String toggle_on_color;
    public String toggle_off_color;
    public float stylesheet_font_size_tsr_big;
    public float stylesheet_font_size_tsr_small;
    public float stylesheet_font_size_registration_big;
    public float stylesheet_font_size_registration_input;
    public float stylesheet_font_size_registration_small;
    public String app_background_color;
    public float stylesheet_fab_font_size_small;
    public float stylesheet_fab_font_size_big;
    public String stylesheet_fab_font_style_small_text_style;
    public float stylesheet_fab_letter_spacing_small;
    public String stylesheet_fab_font_style_big_text_style;
    public float stylesheet_fab_letter_spacing_big;
    public float stylesheet_fab_home_font_size;
    public String stylesheet_fab_home_font_color;
    public String stylesheet_fab_home_text;
    public float stylesheet_fab_home_font_size_small;
    public float stylesheet_fab_home_letter_spacing;
    public String stylesheet_fab_home_text_style;
    public String stylesheet_fab_splash_image;
    /**
     * Unlike the other dimension values nearby, which are floats, this one is a String. It is
     * parceled with writeString and readString, so a float write or read at this point would break
     * the stream.
     */
    public String stylesheet_fab_control_dimension;
    public float stylesheet_fab_menu_image_dimension;
    public float stylesheet_fab_menu_image_border_width;
    public float stylesheet_fab_menu_image_border_radius;
    public String stylesheet_fab_menu_image_border_color;
    public String stylesheet_checkbox_on_color;
    public String stylesheet_checkbox_off_color;
    public float stylesheet_checkbox_border_width;
    public String stylesheet_checkbox_border_color;
    public String stylesheet_radio_on_color;
    public String stylesheet_radio_off_color;
    public float stylesheet_radio_circle_width;
    public String stylesheet_radio_circle_color;
    public float stylesheet_list_font_size;
    /**
     * Separate from list_seperator_line_color above, and written and read at its own position
     * later in the sequence.
     */
    public String stylesheet_list_seperator_line_color;
    public float stylesheet_list_height;
    public float stylesheet_home_banner_title_size;
    public String stylesheet_home_banner_title_style;
    public float stylesheet_home_banner_text_size;
    public String stylesheet_home_quick_link_text_style;
    public float stylesheet_home_quick_link_text_size;
    public String stylesheet_home_quick_link_text_color;

    // Home
    public float stylesheet_home_section_title_size;
    /**
     * The home section fields sit between stylesheet_home_quick_link_text_color and
     * stylesheet_quick_link_icon_color in both the write list and the read list. An insertion here
     * must land in the same spot on both sides.
     */
    public String stylesheet_home_section_title_style;
    public String stylesheet_home_section_title_color;
    public float stylesheet_home_section_item_type_text_size;
    public String stylesheet_home_section_item_type_text_style;
    public float stylesheet_home_section_item_title_text_size;
    public String stylesheet_home_section_item_title_text_color;
    public float stylesheet_home_section_item_date_text_size;
    public float stylesheet_home_card_item_corner_radius;
    public String stylesheet_home_section_view_all_color;
    public float stylesheet_home_section_item_view_all_text_size;

    public String stylesheet_quick_link_icon_color;
    public float stylesheet_walkthrough_body_text_size;
    public String stylesheet_walkthrough_body_text_color;
    /**
     * Transform, weight and alignment values are free strings. Nothing in this class checks them
     * against a fixed set of words.
     */
    public String stylesheet_walkthrough_body_text_transform;
    public String stylesheet_walkthrough_body_text_weight;
    public String stylesheet_walkthrough_body_text_alignment;
    public float stylesheet_walkthrough_body_text_margin_top;
    /**
     * These two walkthrough flags are parceled as ints 1 or 0, next to each other, between the
     * body text margin and the skip size.
     */
    public boolean stylesheet_walkthrough_icon_display;
    public boolean stylesheet_walkthrough_skip_display;
    public float stylesheet_walkthrough_skip_size;
    public String stylesheet_walkthrough_skip_color;
    public String stylesheet_walkthrough_skip_transform;
    public float stylesheet_walkthrough_title_text_size;
    public String stylesheet_walkthrough_title_text_color;
    public String stylesheet_walkthrough_title_text_weight;
    public String stylesheet_walkthrough_title_text_transform;
    public String stylesheet_walkthrough_title_text_alignment;
    public float stylesheet_walkthrough_title_text_margin_top;
    public String stylesheet_walkthrough_register_button_color;
    public String stylesheet_walkthrough_register_button_text_color;
    public float stylesheet_walkthrough_register_button_text_size;
    public String stylesheet_walkthrough_register_button_weight;
    public String stylesheet_walkthrough_register_button_transform;
    public String stylesheet_walkthrough_text_style;
    public String stylesheet_redeem_button_color;
    /**
     * Footer image values are strings stored without any check or lookup here.
     */
    public String footer_image_home;
    public String footer_image_item1;
    public String footer_image_item2;
    public String footer_image_menu;
    public float banner_header_title_size;
    public String banner_header_title_color;
    public float action_sheet_title_size;
    public String action_sheet_title_color;
    public float banner_title_size;
    public String banner_title_color;
    public float banner_subtitle_size;
    public String banner_subtitle_color;
    public String progress_bar_background_color;
    public String progress_bar_inactive_color;
    public String progress_bar_active_color;
    /**
     * logoLargeHeader is the last value written and the last read. A new parceled field is easiest
     * to add after it, with both the write and the read at the end.
     */
    public String logoLargeHeader;

    /**
     * Parses a colour string, returning Color.WHITE when it does not pass isHexColor. For example,
     * "#FF0000" gives opaque red, while null, "" or "red" give Color.WHITE. A string that passes
     * isHexColor but is not a valid colour gives Color.WHITE too.
     */
    public static int parseColorOrDefault(String mobileLight) {
        // Static and free of instance state. Despite the parameter name, it parses whatever colour
        // string it is given, not only the mobileLight field.
        if (isHexColor(mobileLight)) {
            // Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB". For example,
            // "#80FF0000" is half-transparent red. A string that passes isHexColor in any other
            // form makes it throw, and the catch turns that into Color.WHITE.
            try {
                return Color.parseColor(mobileLight);
            } catch (IllegalArgumentException e) {
                // Timber.e records the exception before the fallback. Only strings that start with
                // "#" yet fail to parse reach this log; strings rejected by isHexColor return
                // WHITE without logging.
                Timber.e(e);
                return Color.WHITE;
            }
        }
        // This is the path for strings without a leading "#", including named colours such as
        // "red". Color.parseColor would accept those, but they never reach it.
        return Color.WHITE;
    }

    /**
     * Checks only the shape of the start of the string: it must pass ValidationUtils.isNotBlank,
     * must not be exactly "#", and must begin with "#". The characters after "#" are not examined.
     * For example, "#GGGGGG" and "#12" pass, while " #FF0000", with a leading space, fails.
     * Callers therefore still wrap Color.parseColor in a catch.
     */
    public static boolean isHexColor(String mobileLight) {
        // The && chain evaluates left to right. The equals and startsWith calls run only after
        // isNotBlank has returned true, and startsWith runs only for strings that are not the lone
        // "#".
        return ValidationUtils.isNotBlank(mobileLight) && !mobileLight.equals("#") && mobileLight.startsWith("#");
    }

    /**
     * Leaves every field at its Java default. Callers fill the fields afterwards, and the colour
     * getters return Color.WHITE until mobileLight or mobileDark holds a parseable "#" string.
     */
    public ThemeModel() {
    }

    /**
     * Resolves in up to three steps: mobileLight if it parses, otherwise mobileDark, otherwise
     * Color.WHITE. For example, mobileLight null with mobileDark "#000000" gives Color.BLACK, and
     * both null gives Color.WHITE.
     */
    public int getLightColor() {
        if (isHexColor(this.mobileLight)) {
            try {
                return Color.parseColor(this.mobileLight);
            } catch (Exception e) {
                Timber.e(e);
                // A mobileLight such as "#12" passes isHexColor but fails to parse, so the result
                // comes from mobileDark. Only when that also fails does the caller get
                // Color.WHITE.
                return getDarkColor();
            }
        }
        // Reached when mobileLight is rejected by isHexColor. No exception is logged in this case,
        // and the colour is resolved from mobileDark alone.
        return getDarkColor();
    }

    /**
     * Last link of getLightColor's fallback and also usable on its own. It returns Color.WHITE
     * when mobileDark does not pass isHexColor or cannot be parsed by Color.parseColor.
     */
    public int getDarkColor() {
        if (isHexColor(this.mobileDark)) {
            // For example, "#000000" gives Color.BLACK. A value like "#12" passes the check and
            // makes Color.parseColor throw; the catch turns that into Color.WHITE.
            try {
                return Color.parseColor(this.mobileDark);
            } catch (IllegalArgumentException e) {
                Timber.e(e);
                return Color.WHITE;
            }
        }
        return Color.WHITE;
    }

    // #region Parcelable Types Implementation

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor; the parcel holds only strings, floats
        // and ints.
        return 0;
    }

    /**
     * The sequence of writes defines the parcel layout. It must match the Parcel constructor call
     * for call in both order and type, string, float or int; otherwise each later read lands on
     * the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order starting from status. The exception is
        // stylesheet_background_color_notification, which is never written.
        dest.writeString(this.status);
        dest.writeString(this.message);
        dest.writeString(this.logoSmall);
        dest.writeString(this.mobilePositive);
        dest.writeString(this.mobileNegative);
        dest.writeString(this.mobileLight);
        dest.writeString(this.mobileDark);
        dest.writeString(this.stylesheet_header_background);
        dest.writeString(this.stylesheet_header_element);
        // A boolean goes out as an int, 1 for true and 0 for false, to match the readInt() == 1 on
        // the reading side.
        dest.writeInt(this.stylesheet_header_is_light ? 1 : 0);
        dest.writeString(this.stylesheet_font_name);
        dest.writeFloat(this.stylesheet_font_size_app_title);
        dest.writeFloat(this.stylesheet_font_size_message_header);
        dest.writeFloat(this.stylesheet_font_size_message_text);
        dest.writeString(this.stylesheet_content_font_colour);
        dest.writeFloat(this.stylesheet_font_size_label);
        dest.writeString(this.stylesheet_font_color_label_tenant);
        dest.writeString(this.stylesheet_font_color_label_building);
        dest.writeFloat(this.stylesheet_label_border_radius);
        dest.writeString(this.font_color_label_generic);
        dest.writeString(this.font_color_label_building);
        dest.writeString(this.font_color_label_tenant);
        dest.writeString(this.background_color_tenant);
        dest.writeString(this.background_color_building);
        dest.writeString(this.background_color_generic);
        dest.writeString(this.label_text_style);
        dest.writeFloat(this.label_letter_spacing);
        dest.writeFloat(this.stylesheet_font_size_card_title);
        dest.writeFloat(this.stylesheet_font_size_card_subtitle);
        dest.writeFloat(this.stylesheet_font_size_card_text);
        dest.writeFloat(this.stylesheet_card_image_height);
        dest.writeFloat(this.card_padding);
        dest.writeFloat(this.border_radius_card);
        dest.writeFloat(this.border_width_card);
        // Strings and floats are interleaved exactly as declared. Swapping the type of a write,
        // for example writeFloat for a String field, desynchronises every following read.
        dest.writeString(this.border_color_card);
        dest.writeFloat(this.card_title_letter_spacing);
        dest.writeFloat(this.card_subtitle_letter_spacing);
        dest.writeString(this.card_title_text_style);
        dest.writeFloat(this.stylesheet_button_small_font_size);
        dest.writeFloat(this.stylesheet_button_small_border_radius);
        dest.writeString(this.button_small_text_style);
        dest.writeString(this.button_small_color);
        dest.writeString(this.button_small_text_color);
        dest.writeFloat(this.button_small_padding);
        dest.writeFloat(this.button_small_letter_spacing);
        dest.writeFloat(this.stylesheet_button_big_font_size);
        dest.writeFloat(this.stylesheet_button_big_border_radius);
        dest.writeString(this.button_big_text_style);
        dest.writeString(this.button_big_color);
        dest.writeString(this.button_big_text_color);
        dest.writeFloat(this.button_big_padding);
        dest.writeFloat(this.button_big_letter_spacing);
        dest.writeFloat(this.stylesheet_app_container_margin_top);
        dest.writeFloat(this.stylesheet_app_container_margin_bottom);
        dest.writeFloat(this.stylesheet_app_container_margin_side);
        dest.writeString(this.stylesheet_font_color_notification);
        dest.writeFloat(this.stylesheet_font_size_notification);
        dest.writeFloat(this.stylesheet_font_size_menu);
        dest.writeFloat(this.stylesheet_icon_size_menu);
        dest.writeString(this.main_app_menu_text_color);
        dest.writeString(this.footer_appmenu_icon_color);
        dest.writeString(this.footer_appmenu_text_color);
        // Navigation names, icons and actions are written as consecutive strings, so the reader
        // must pull the same number of strings at this point.
        dest.writeString(this.bottom_navigation_home_name);
        dest.writeString(this.bottom_navigation_home_icon);
        dest.writeString(this.bottom_navigation_menu_name);
        dest.writeString(this.bottom_navigation_menu_icon);
        dest.writeString(this.bottom_navigation_concierge_name);
        dest.writeString(this.bottom_navigation_concierge_icon);
        dest.writeString(this.bottom_navigation_custom_name_1);
        dest.writeString(this.bottom_navigation_custom_icon_1);
        dest.writeString(this.bottom_navigation_custom_action_1);
        dest.writeString(this.bottom_navigation_custom_name_2);
        dest.writeString(this.bottom_navigation_custom_icon_2);
        dest.writeString(this.bottom_navigation_custom_action_2);
        dest.writeFloat(this.accordian_container_border_radius);
        dest.writeFloat(this.accordian_container_border_width);
        dest.writeString(this.accordian_container_border_color);
        dest.writeFloat(this.stylesheet_font_size_accordian);
        dest.writeFloat(this.border_radius_accordian);
        dest.writeFloat(this.accordian_title_letter_spacing);
        dest.writeString(this.accordian_title_text_style);
        dest.writeFloat(this.accordian_header_height);
        dest.writeFloat(this.stylesheet_font_size_accordian_item);
        dest.writeFloat(this.accordian_item_letter_spacing);
        dest.writeString(this.accordian_item_text_style);
        dest.writeFloat(this.accordian_padding);
        dest.writeString(this.menu_background_color_1);
        dest.writeString(this.menu_background_color_2);
        dest.writeString(this.menu_text_style);
        dest.writeFloat(this.menu_letter_spacing);
        dest.writeFloat(this.menu_border_width);
        dest.writeString(this.menu_border_color);
        dest.writeString(this.bottom_menu_background_color);
        dest.writeString(this.menu_icon_colour);
        dest.writeFloat(this.list_font_size);
        dest.writeFloat(this.list_height);
        dest.writeString(this.list_seperator_line_color);
        dest.writeFloat(this.building_info_banner_image_height);
        dest.writeFloat(this.building_directory_logo_height);
        dest.writeFloat(this.stylesheet_font_size_banner);
        dest.writeFloat(this.banner_letter_spacing);
        dest.writeFloat(this.banner_border_width);
        dest.writeFloat(this.banner_border_radius);
        dest.writeFloat(this.banner_image_height);
        dest.writeFloat(this.banner_height);
        dest.writeFloat(this.banner_width_percent);
        dest.writeFloat(this.banner_side_padding);
        dest.writeString(this.banner_text_style);
        dest.writeString(this.banner_border_color);
        dest.writeFloat(this.stylesheet_font_size_header);
        dest.writeFloat(this.header_letter_spacing);
        dest.writeString(this.header_text_style);
        dest.writeString(this.banner_background_color);
        dest.writeString(this.banner_text_color);
        dest.writeFloat(this.form_label_font_size);
        dest.writeString(this.form_label_font_color);
        dest.writeFloat(this.form_label_letter_spacing);
        dest.writeString(this.form_label_text_style);
        dest.writeString(this.layout_tabs_text_style);
        dest.writeFloat(this.form_input_font_size);
        dest.writeFloat(this.form_input_letter_spacing);
        dest.writeString(this.form_input_text_style);
        dest.writeFloat(this.form_input_border_radius);
        dest.writeString(this.form_input_background_color);
        dest.writeFloat(this.form_input_border_width);
        dest.writeString(this.form_input_font_color);
        dest.writeFloat(this.toggle_height);
        dest.writeString(this.toggle_on_color);
        dest.writeString(this.toggle_off_color);
        dest.writeFloat(this.stylesheet_font_size_tsr_big);
        dest.writeFloat(this.stylesheet_font_size_tsr_small);
        dest.writeFloat(this.stylesheet_font_size_registration_big);
        dest.writeFloat(this.stylesheet_font_size_registration_input);
        dest.writeFloat(this.stylesheet_font_size_registration_small);
        // app_background_color is written between the registration sizes and the fab sizes. The
        // constructor reads it in the same slot.
        dest.writeString(this.app_background_color);
        dest.writeFloat(this.stylesheet_fab_font_size_small);
        dest.writeFloat(this.stylesheet_fab_font_size_big);
        dest.writeString(this.stylesheet_fab_font_style_small_text_style);
        dest.writeFloat(this.stylesheet_fab_letter_spacing_small);
        dest.writeString(this.stylesheet_fab_font_style_big_text_style);
        dest.writeFloat(this.stylesheet_fab_letter_spacing_big);
        dest.writeFloat(this.stylesheet_fab_home_font_size);
        dest.writeString(this.stylesheet_fab_home_font_color);
        dest.writeString(this.stylesheet_fab_home_text);
        dest.writeFloat(this.stylesheet_fab_home_font_size_small);
        dest.writeFloat(this.stylesheet_fab_home_letter_spacing);
        dest.writeString(this.stylesheet_fab_home_text_style);
        dest.writeString(this.stylesheet_fab_splash_image);
        // Written as a string because the field is a String, unlike the float dimension written
        // right after it.
        dest.writeString(this.stylesheet_fab_control_dimension);
        dest.writeFloat(this.stylesheet_fab_menu_image_dimension);
        dest.writeFloat(this.stylesheet_fab_menu_image_border_width);
        dest.writeFloat(this.stylesheet_fab_menu_image_border_radius);
        dest.writeString(this.stylesheet_fab_menu_image_border_color);
        dest.writeString(this.stylesheet_checkbox_on_color);
        dest.writeString(this.stylesheet_checkbox_off_color);
        dest.writeFloat(this.stylesheet_checkbox_border_width);
        dest.writeString(this.stylesheet_checkbox_border_color);
        dest.writeString(this.stylesheet_radio_on_color);
        dest.writeString(this.stylesheet_radio_off_color);
        dest.writeFloat(this.stylesheet_radio_circle_width);
        dest.writeString(this.stylesheet_radio_circle_color);
        dest.writeFloat(this.stylesheet_list_font_size);
        dest.writeString(this.stylesheet_list_seperator_line_color);
        dest.writeFloat(this.stylesheet_list_height);
        dest.writeFloat(this.stylesheet_home_banner_title_size);
        dest.writeString(this.stylesheet_home_banner_title_style);
        dest.writeFloat(this.stylesheet_home_banner_text_size);
        dest.writeString(this.stylesheet_home_quick_link_text_style);
        dest.writeFloat(this.stylesheet_home_quick_link_text_size);
        dest.writeString(this.stylesheet_home_quick_link_text_color);
        // The home section values are written here, matching the "Home" group in the field list
        // and its place in the reader.
        dest.writeFloat(this.stylesheet_home_section_title_size);
        dest.writeString(this.stylesheet_home_section_title_style);
        dest.writeString(this.stylesheet_home_section_title_color);
        dest.writeFloat(this.stylesheet_home_section_item_type_text_size);
        dest.writeString(this.stylesheet_home_section_item_type_text_style);
        dest.writeFloat(this.stylesheet_home_section_item_title_text_size);
        dest.writeString(this.stylesheet_home_section_item_title_text_color);
        dest.writeFloat(this.stylesheet_home_section_item_date_text_size);
        dest.writeFloat(this.stylesheet_home_card_item_corner_radius);
        dest.writeString(this.stylesheet_home_section_view_all_color);
        dest.writeFloat(this.stylesheet_home_section_item_view_all_text_size);
        dest.writeString(this.stylesheet_quick_link_icon_color);
        dest.writeFloat(this.stylesheet_walkthrough_body_text_size);
        dest.writeString(this.stylesheet_walkthrough_body_text_color);
        dest.writeString(this.stylesheet_walkthrough_body_text_transform);
        dest.writeString(this.stylesheet_walkthrough_body_text_weight);
        dest.writeString(this.stylesheet_walkthrough_body_text_alignment);
        dest.writeFloat(this.stylesheet_walkthrough_body_text_margin_top);
        // The walkthrough icon and skip flags are written as two ints, 1 or 0 each, in this order.
        // The reader expects the icon flag first.
        dest.writeInt(this.stylesheet_walkthrough_icon_display ? 1 : 0);
        dest.writeInt(this.stylesheet_walkthrough_skip_display ? 1 : 0);
        dest.writeFloat(this.stylesheet_walkthrough_skip_size);
        dest.writeString(this.stylesheet_walkthrough_skip_color);
        dest.writeString(this.stylesheet_walkthrough_skip_transform);
        dest.writeFloat(this.stylesheet_walkthrough_title_text_size);
        dest.writeString(this.stylesheet_walkthrough_title_text_color);
        dest.writeString(this.stylesheet_walkthrough_title_text_weight);
        dest.writeString(this.stylesheet_walkthrough_title_text_transform);
        dest.writeString(this.stylesheet_walkthrough_title_text_alignment);
        dest.writeFloat(this.stylesheet_walkthrough_title_text_margin_top);
        dest.writeString(this.stylesheet_walkthrough_register_button_color);
        dest.writeString(this.stylesheet_walkthrough_register_button_text_color);
        dest.writeFloat(this.stylesheet_walkthrough_register_button_text_size);
        dest.writeString(this.stylesheet_walkthrough_register_button_weight);
        dest.writeString(this.stylesheet_walkthrough_register_button_transform);
        dest.writeString(this.stylesheet_walkthrough_text_style);
        // From here to the end, the writes cover the redeem button, footer images, banner and
        // action sheet titles, progress bar colours and the large header logo. The reader ends
        // with the same run.
        dest.writeString(this.stylesheet_redeem_button_color);
        dest.writeString(this.footer_image_home);
        dest.writeString(this.footer_image_item1);
        dest.writeString(this.footer_image_item2);
        dest.writeString(this.footer_image_menu);
        dest.writeFloat(this.banner_header_title_size);
        dest.writeString(this.banner_header_title_color);
        dest.writeFloat(this.action_sheet_title_size);
        dest.writeString(this.action_sheet_title_color);
        dest.writeFloat(this.banner_title_size);
        dest.writeString(this.banner_title_color);
        dest.writeFloat(this.banner_subtitle_size);
        dest.writeString(this.banner_subtitle_color);
        dest.writeString(this.progress_bar_background_color);
        dest.writeString(this.progress_bar_inactive_color);
        dest.writeString(this.progress_bar_active_color);
        // The final write; nothing follows logoLargeHeader in the parcel.
        dest.writeString(this.logoLargeHeader);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. It is
     * protected and is reached through CREATOR. Fields not in the write list stay at their Java
     * default.
     */
    protected ThemeModel(Parcel in) {
        // The first two reads fill status and message, because those were the first two writes.
        this.status = in.readString();
        this.message = in.readString();
        this.logoSmall = in.readString();
        this.mobilePositive = in.readString();
        this.mobileNegative = in.readString();
        this.mobileLight = in.readString();
        this.mobileDark = in.readString();
        this.stylesheet_header_background = in.readString();
        this.stylesheet_header_element = in.readString();
        // Only an int equal to 1 becomes true; 0 or any other value becomes false.
        this.stylesheet_header_is_light = in.readInt() == 1;
        this.stylesheet_font_name = in.readString();
        this.stylesheet_font_size_app_title = in.readFloat();
        this.stylesheet_font_size_message_header = in.readFloat();
        this.stylesheet_font_size_message_text = in.readFloat();
        this.stylesheet_content_font_colour = in.readString();
        this.stylesheet_font_size_label = in.readFloat();
        this.stylesheet_font_color_label_tenant = in.readString();
        this.stylesheet_font_color_label_building = in.readString();
        this.stylesheet_label_border_radius = in.readFloat();
        this.font_color_label_generic = in.readString();
        this.font_color_label_building = in.readString();
        this.font_color_label_tenant = in.readString();
        this.background_color_tenant = in.readString();
        this.background_color_building = in.readString();
        this.background_color_generic = in.readString();
        this.label_text_style = in.readString();
        this.label_letter_spacing = in.readFloat();
        this.stylesheet_font_size_card_title = in.readFloat();
        this.stylesheet_font_size_card_subtitle = in.readFloat();
        this.stylesheet_font_size_card_text = in.readFloat();
        this.stylesheet_card_image_height = in.readFloat();
        this.card_padding = in.readFloat();
        this.border_radius_card = in.readFloat();
        this.border_width_card = in.readFloat();
        this.border_color_card = in.readString();
        this.card_title_letter_spacing = in.readFloat();
        this.card_subtitle_letter_spacing = in.readFloat();
        this.card_title_text_style = in.readString();
        this.stylesheet_button_small_font_size = in.readFloat();
        this.stylesheet_button_small_border_radius = in.readFloat();
        this.button_small_text_style = in.readString();
        this.button_small_color = in.readString();
        this.button_small_text_color = in.readString();
        this.button_small_padding = in.readFloat();
        this.button_small_letter_spacing = in.readFloat();
        this.stylesheet_button_big_font_size = in.readFloat();
        this.stylesheet_button_big_border_radius = in.readFloat();
        this.button_big_text_style = in.readString();
        this.button_big_color = in.readString();
        this.button_big_text_color = in.readString();
        this.button_big_padding = in.readFloat();
        this.button_big_letter_spacing = in.readFloat();
        this.stylesheet_app_container_margin_top = in.readFloat();
        this.stylesheet_app_container_margin_bottom = in.readFloat();
        this.stylesheet_app_container_margin_side = in.readFloat();
        // Each read advances the parcel position, so one extra or missing read here would put the
        // notification colour string into a float slot and everything after it out of step.
        this.stylesheet_font_color_notification = in.readString();
        this.stylesheet_font_size_notification = in.readFloat();
        this.stylesheet_font_size_menu = in.readFloat();
        this.stylesheet_icon_size_menu = in.readFloat();
        this.main_app_menu_text_color = in.readString();
        this.footer_appmenu_icon_color = in.readString();
        this.footer_appmenu_text_color = in.readString();
        this.bottom_navigation_home_name = in.readString();
        this.bottom_navigation_home_icon = in.readString();
        this.bottom_navigation_menu_name = in.readString();
        this.bottom_navigation_menu_icon = in.readString();
        this.bottom_navigation_concierge_name = in.readString();
        this.bottom_navigation_concierge_icon = in.readString();
        this.bottom_navigation_custom_name_1 = in.readString();
        this.bottom_navigation_custom_icon_1 = in.readString();
        this.bottom_navigation_custom_action_1 = in.readString();
        this.bottom_navigation_custom_name_2 = in.readString();
        this.bottom_navigation_custom_icon_2 = in.readString();
        this.bottom_navigation_custom_action_2 = in.readString();
        this.accordian_container_border_radius = in.readFloat();
        this.accordian_container_border_width = in.readFloat();
        this.accordian_container_border_color = in.readString();
        this.stylesheet_font_size_accordian = in.readFloat();
        this.border_radius_accordian = in.readFloat();
        this.accordian_title_letter_spacing = in.readFloat();
        this.accordian_title_text_style = in.readString();
        this.accordian_header_height = in.readFloat();
        this.stylesheet_font_size_accordian_item = in.readFloat();
        this.accordian_item_letter_spacing = in.readFloat();
        this.accordian_item_text_style = in.readString();
        this.accordian_padding = in.readFloat();
        this.menu_background_color_1 = in.readString();
        this.menu_background_color_2 = in.readString();
        this.menu_text_style = in.readString();
        this.menu_letter_spacing = in.readFloat();
        this.menu_border_width = in.readFloat();
        this.menu_border_color = in.readString();
        this.bottom_menu_background_color = in.readString();
        this.menu_icon_colour = in.readString();
        this.list_font_size = in.readFloat();
        this.list_height = in.readFloat();
        this.list_seperator_line_color = in.readString();
        this.building_info_banner_image_height = in.readFloat();
        this.building_directory_logo_height = in.readFloat();
        this.stylesheet_font_size_banner = in.readFloat();
        this.banner_letter_spacing = in.readFloat();
        this.banner_border_width = in.readFloat();
        this.banner_border_radius = in.readFloat();
        this.banner_image_height = in.readFloat();
        this.banner_height = in.readFloat();
        this.banner_width_percent = in.readFloat();
        this.banner_side_padding = in.readFloat();
        this.banner_text_style = in.readString();
        this.banner_border_color = in.readString();
        this.stylesheet_font_size_header = in.readFloat();
        this.header_letter_spacing = in.readFloat();
        this.header_text_style = in.readString();
        this.banner_background_color = in.readString();
        this.banner_text_color = in.readString();
        this.form_label_font_size = in.readFloat();
        this.form_label_font_color = in.readString();
        this.form_label_letter_spacing = in.readFloat();
        this.form_label_text_style = in.readString();
        this.layout_tabs_text_style = in.readString();
        this.form_input_font_size = in.readFloat();
        this.form_input_letter_spacing = in.readFloat();
        this.form_input_text_style = in.readString();
        this.form_input_border_radius = in.readFloat();
        this.form_input_background_color = in.readString();
        this.form_input_border_width = in.readFloat();
        this.form_input_font_color = in.readString();
        this.toggle_height = in.readFloat();
        this.toggle_on_color = in.readString();
        this.toggle_off_color = in.readString();
        this.stylesheet_font_size_tsr_big = in.readFloat();
        this.stylesheet_font_size_tsr_small = in.readFloat();
        this.stylesheet_font_size_registration_big = in.readFloat();
        this.stylesheet_font_size_registration_input = in.readFloat();
        this.stylesheet_font_size_registration_small = in.readFloat();
        this.app_background_color = in.readString();
        this.stylesheet_fab_font_size_small = in.readFloat();
        this.stylesheet_fab_font_size_big = in.readFloat();
        this.stylesheet_fab_font_style_small_text_style = in.readString();
        this.stylesheet_fab_letter_spacing_small = in.readFloat();
        this.stylesheet_fab_font_style_big_text_style = in.readString();
        this.stylesheet_fab_letter_spacing_big = in.readFloat();
        this.stylesheet_fab_home_font_size = in.readFloat();
        this.stylesheet_fab_home_font_color = in.readString();
        this.stylesheet_fab_home_text = in.readString();
        this.stylesheet_fab_home_font_size_small = in.readFloat();
        this.stylesheet_fab_home_letter_spacing = in.readFloat();
        this.stylesheet_fab_home_text_style = in.readString();
        this.stylesheet_fab_splash_image = in.readString();
        this.stylesheet_fab_control_dimension = in.readString();
        this.stylesheet_fab_menu_image_dimension = in.readFloat();
        this.stylesheet_fab_menu_image_border_width = in.readFloat();
        this.stylesheet_fab_menu_image_border_radius = in.readFloat();
        this.stylesheet_fab_menu_image_border_color = in.readString();
        this.stylesheet_checkbox_on_color = in.readString();
        this.stylesheet_checkbox_off_color = in.readString();
        this.stylesheet_checkbox_border_width = in.readFloat();
        this.stylesheet_checkbox_border_color = in.readString();
        this.stylesheet_radio_on_color = in.readString();
        this.stylesheet_radio_off_color = in.readString();
        this.stylesheet_radio_circle_width = in.readFloat();
        this.stylesheet_radio_circle_color = in.readString();
        this.stylesheet_list_font_size = in.readFloat();
        this.stylesheet_list_seperator_line_color = in.readString();
        this.stylesheet_list_height = in.readFloat();
        this.stylesheet_home_banner_title_size = in.readFloat();
        this.stylesheet_home_banner_title_style = in.readString();
        this.stylesheet_home_banner_text_size = in.readFloat();
        this.stylesheet_home_quick_link_text_style = in.readString();
        this.stylesheet_home_quick_link_text_size = in.readFloat();
        this.stylesheet_home_quick_link_text_color = in.readString();

        // Home section values are read at the same point where writeToParcel wrote them, between
        // the quick link text colour and the quick link icon colour.
        this.stylesheet_home_section_title_size = in.readFloat();
        this.stylesheet_home_section_title_style = in.readString();
        this.stylesheet_home_section_title_color = in.readString();
        this.stylesheet_home_section_item_type_text_size = in.readFloat();
        this.stylesheet_home_section_item_type_text_style = in.readString();
        this.stylesheet_home_section_item_title_text_size = in.readFloat();
        this.stylesheet_home_section_item_title_text_color = in.readString();
        this.stylesheet_home_section_item_date_text_size = in.readFloat();
        this.stylesheet_home_card_item_corner_radius = in.readFloat();
        this.stylesheet_home_section_view_all_color = in.readString();
        this.stylesheet_home_section_item_view_all_text_size = in.readFloat();

        this.stylesheet_quick_link_icon_color = in.readString();
        this.stylesheet_walkthrough_body_text_size = in.readFloat();
        this.stylesheet_walkthrough_body_text_color = in.readString();
        this.stylesheet_walkthrough_body_text_transform = in.readString();
        this.stylesheet_walkthrough_body_text_weight = in.readString();
        this.stylesheet_walkthrough_body_text_alignment = in.readString();
        this.stylesheet_walkthrough_body_text_margin_top = in.readFloat();
        // The two walkthrough flags are read in the order they were written, icon then skip, each
        // true only when the stored int is 1.
        this.stylesheet_walkthrough_icon_display = in.readInt() == 1;
        this.stylesheet_walkthrough_skip_display = in.readInt() == 1;
        this.stylesheet_walkthrough_skip_size = in.readFloat();
        this.stylesheet_walkthrough_skip_color = in.readString();
        this.stylesheet_walkthrough_skip_transform = in.readString();
        this.stylesheet_walkthrough_title_text_size = in.readFloat();
        this.stylesheet_walkthrough_title_text_color = in.readString();
        this.stylesheet_walkthrough_title_text_weight = in.readString();
        this.stylesheet_walkthrough_title_text_transform = in.readString();
        this.stylesheet_walkthrough_title_text_alignment = in.readString();
        this.stylesheet_walkthrough_title_text_margin_top = in.readFloat();
        this.stylesheet_walkthrough_register_button_color = in.readString();
        this.stylesheet_walkthrough_register_button_text_color = in.readString();
        this.stylesheet_walkthrough_register_button_text_size = in.readFloat();
        this.stylesheet_walkthrough_register_button_weight = in.readString();
        this.stylesheet_walkthrough_register_button_transform = in.readString();
        this.stylesheet_walkthrough_text_style = in.readString();
        // The redeem button colour is read after the walkthrough text style, mirroring the write
        // sequence.
        this.stylesheet_redeem_button_color = in.readString();
        this.footer_image_home = in.readString();
        this.footer_image_item1 = in.readString();
        this.footer_image_item2 = in.readString();
        this.footer_image_menu = in.readString();
        this.banner_header_title_size = in.readFloat();
        this.banner_header_title_color = in.readString();
        this.action_sheet_title_size = in.readFloat();
        this.action_sheet_title_color = in.readString();
        this.banner_title_size = in.readFloat();
        this.banner_title_color = in.readString();
        this.banner_subtitle_size = in.readFloat();
        this.banner_subtitle_color = in.readString();
        this.progress_bar_background_color = in.readString();
        this.progress_bar_inactive_color = in.readString();
        this.progress_bar_active_color = in.readString();
        // The last read matches the last write. A field appended to writeToParcel needs its read
        // appended here too.
        this.logoLargeHeader = in.readString();
    }

    /**
     * Android looks up a static field named exactly CREATOR to unparcel this type. Renaming it or
     * making it non-static breaks reading a ThemeModel from a Parcel or Bundle.
     */
    public static final Creator<ThemeModel> CREATOR = new Creator<ThemeModel>() {
        @Override
        public ThemeModel createFromParcel(Parcel source) {
            // Hands the whole Parcel to the protected constructor, which consumes the values in
            // the written order.
            return new ThemeModel(source);
        }

        @Override
        public ThemeModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The platform fills the
            // slots when it unparcels arrays of this type.
            return new ThemeModel[size];
        }
    };

    // #endregion
}
