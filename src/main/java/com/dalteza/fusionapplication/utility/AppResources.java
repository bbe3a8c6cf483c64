/*
 * Turns configuration values into Android resources: icon names become drawable ids, a font name
 * and weight become a Typeface, and a ThemeModel's dimension fields are converted from dp with
 * AppUiUtils.dpToPx. getNavigationIcon handles a few navigation names itself and passes every
 * other name to getServiceIcon. getServiceIcon asks FontUtils.getDefaultIconId first and only then
 * uses its own table. getFont likewise prefers FontUtils.createTypeface and falls back to bundled
 * fonts. The class holds no state, and all of its members are static.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.graphics.Typeface;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.london.fenchurch.R;
import androidx.core.content.res.ResourcesCompat;

/**
 * Fetch from resources
 */
public abstract class AppResources {

    public static int getNavigationIcon(String imageName) {
        int drawable = 0;
        // A null name yields 0 instead of reaching the switch, which would throw on a null string,
        // so callers should read 0 as no icon.
        if (imageName == null) {
            return drawable;
        }

        // These navigation names shadow the same keys in getServiceIcon. "concierge" gives
        // ic_navigation_concierge rather than building_services, and "event_and_classes" gives
        // ic_event rather than yoga.
        switch (imageName) {
            case "concierge":
                drawable = R.drawable.ic_navigation_concierge;
                break;
            case "homeIcon":
                drawable = R.drawable.ic_navigation_home;
                break;
            case "cup":
                drawable = R.drawable.ic_navigation_coffee;
                break;
            case "menu":
                drawable = R.drawable.ic_navigation_hamburger;
                break;
            case "event_and_classes":
                drawable = R.drawable.ic_event;
                break;
            // Any other name, for example "globe", goes to getServiceIcon, so a non-null name
            // never yields 0. The result is a FontUtils icon, a table entry or news_icon.
            default:
                drawable = getServiceIcon(imageName);
                break;
        }
        return drawable;
    }

    /**
     * Resolves a typeface in three tiers: FontUtils.createTypeface first, then a bundled family
     * matched by name, then bundled Source Sans Pro. fontNameOfConfig and weight must be non-null,
     * since toLowerCase and the weight switches would throw on null.
     */
    public static Typeface getFont(Context context, String fontNameOfConfig, FontWeight weight) {
        // Lowercasing makes the match case-insensitive, so "Lato" and "LATO" both reach the "lato"
        // case. FontUtils also receives this lowercased name.
        final String fontName = fontNameOfConfig.toLowerCase();
        Typeface typeface = FontUtils.createTypeface(context, fontName, weight);
        // A non-null result from FontUtils wins over every bundled font below.
        if (typeface != null) {
            return typeface;
        }

        // Each family returns directly for the weights it lists. A weight it does not list hits
        // break and drops to the Source Sans Pro switch below, as does an unknown family name such
        // as "roboto".
        switch (fontName) {
            case "karla":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.karla_regular);
                    // Karla has no semi-bold resource here, so SEMI_BOLD shares the bold face.
                    case SEMI_BOLD:
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.karla_bold);
                }
                break;
            case "lato":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.lato_regular);
                    case SEMI_BOLD:
                        return ResourcesCompat.getFont(context, R.font.lato_semi_bold);
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.lato_bold);
                }
                break;
            case "montserrat":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.montserrat_regular);
                    case SEMI_BOLD:
                        return ResourcesCompat.getFont(context, R.font.montserrat_semi_bold);
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.montserrat_bold);
                }
                break;
            case "opensans":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.opensans_regular);
                    case SEMI_BOLD:
                        return ResourcesCompat.getFont(context, R.font.opensans_semi_bold);
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.opensans_bold);
                }
                break;
            case "poppins":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.poppins_regular);
                    case SEMI_BOLD:
                        return ResourcesCompat.getFont(context, R.font.poppins_semi_bold);
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.poppins_bold);
                }
                break;
            case "sofiapro":
                switch (weight) {
                    case REGULAR:
                        return ResourcesCompat.getFont(context, R.font.sofia_pro_regular);
                    case SEMI_BOLD:
                        return ResourcesCompat.getFont(context, R.font.sofia_pro_semi_bold);
                    case BOLD:
                        return ResourcesCompat.getFont(context, R.font.sofia_pro_bold);
                }
                break;
        }

        // This is the final fallback for any name not matched above. A weight other than REGULAR,
        // SEMI_BOLD or BOLD returns null, so callers must cope with a null Typeface.
        switch (weight) {
            case REGULAR:
                return ResourcesCompat.getFont(context, R.font.source_sans_pro_regular);
            case SEMI_BOLD:
                return ResourcesCompat.getFont(context, R.font.source_sans_pro_semi_bold);
            case BOLD:
                return ResourcesCompat.getFont(context, R.font.source_sans_pro_bold);
            default:
                return null;
        }
    }

    /**
     * Unlike getNavigationIcon, this never returns 0, because both null and unrecognised names map
     * to news_icon.
     */
    public static int getServiceIcon(String imageName) {
        // This check runs first so that a null name never reaches FontUtils.getDefaultIconId or
        // the string switch, which would throw on null.
        if (imageName == null) {
            return R.drawable.news_icon;
        }

        // A non-zero id from FontUtils overrides the table below. A name such as "feedback" maps
        // to R.drawable.feedback only when FontUtils returns 0 for it.
        int systemIcon = FontUtils.getDefaultIconId(imageName);
        if (systemIcon != 0) {
            return systemIcon;
        }

        int drawable = R.drawable.service_request;
        switch (imageName) {
            case "noticeboard":
                drawable = R.drawable.notice_board;
                break;
            case "it_service_request":
                drawable = R.drawable.service_request;
                break;
            case "globe":
                drawable = R.drawable.ic_planet_earth;
                break;
            case "food_and_beverage":
                drawable = R.drawable.food;
                break;
            case "event_and_classes":
                drawable = R.drawable.yoga;
                break;
            case "feedback":
                drawable = R.drawable.feedback;
                break;
            case "document_library":
                drawable = R.drawable.document;
                break;
            case "spaces":
                drawable = R.drawable.meeting_room;
                break;
            case "building_info":
                drawable = R.drawable.building_info;
                break;
            case "concierge":
                drawable = R.drawable.building_services;
                break;
            case "tenant_requests":
                drawable = R.drawable.service_request;
                break;
            case "apps_we_like":
                drawable = R.drawable.app;
                break;
            case "icon_key":
                drawable = R.drawable.ic_key;
                break;
            case "my_profile":
                drawable = R.drawable.profile;
                break;
            case "my_qrcode":
                drawable = R.drawable.qr_code;
                break;
            case "qr_reader":
                drawable = R.drawable.qr_code_scan;
                break;
            // Unrecognised names, for example "parking", fall back to news_icon, the same icon
            // used for null.
            default:
                drawable = R.drawable.news_icon;
                break;
        }
        return drawable;
    }

    /**
     * Converts each listed dp field of theme to pixels in place and returns the same object, not a
     * copy. Because the values are overwritten, a second call on one theme would convert pixel
     * values again, so this must run once per loaded theme. Fields not listed here keep their
     * original values.
     */
    public static ThemeModel scaleThemeDimensions(ThemeModel theme, Context context) {
        theme.stylesheet_label_border_radius = AppUiUtils.dpToPx(theme.stylesheet_label_border_radius, context);
        theme.border_radius_card = AppUiUtils.dpToPx(theme.border_radius_card, context);
        theme.border_width_card = AppUiUtils.dpToPx(theme.border_width_card, context);
        theme.card_padding = AppUiUtils.dpToPx(theme.card_padding, context);
        theme.stylesheet_card_image_height = AppUiUtils.dpToPx(theme.stylesheet_card_image_height, context);
        theme.stylesheet_button_small_border_radius = AppUiUtils.dpToPx(theme.stylesheet_button_small_border_radius, context);
        theme.button_small_padding = AppUiUtils.dpToPx(theme.button_small_padding, context);
        theme.stylesheet_button_big_border_radius = AppUiUtils.dpToPx(theme.stylesheet_button_big_border_radius, context);
        theme.button_big_padding = AppUiUtils.dpToPx(theme.button_big_padding, context);
        theme.stylesheet_app_container_margin_top = AppUiUtils.dpToPx(theme.stylesheet_app_container_margin_top, context);
        theme.stylesheet_app_container_margin_bottom = AppUiUtils.dpToPx(theme.stylesheet_app_container_margin_bottom, context);
        theme.stylesheet_app_container_margin_side = AppUiUtils.dpToPx(theme.stylesheet_app_container_margin_side, context);
        theme.stylesheet_icon_size_menu = AppUiUtils.dpToPx(theme.stylesheet_icon_size_menu, context);
        theme.accordian_container_border_radius = AppUiUtils.dpToPx(theme.accordian_container_border_radius, context);
        theme.accordian_container_border_width = AppUiUtils.dpToPx(theme.accordian_container_border_width, context);
        theme.border_radius_accordian = AppUiUtils.dpToPx(theme.border_radius_accordian, context);
        theme.accordian_header_height = AppUiUtils.dpToPx(theme.accordian_header_height, context);
        theme.accordian_padding = AppUiUtils.dpToPx(theme.accordian_padding, context);
        theme.list_height = AppUiUtils.dpToPx(theme.list_height, context);
        theme.building_info_banner_image_height = AppUiUtils.dpToPx(theme.building_info_banner_image_height, context);
        theme.building_directory_logo_height = AppUiUtils.dpToPx(theme.building_directory_logo_height, context);
        theme.banner_border_width = AppUiUtils.dpToPx(theme.banner_border_width, context);
        theme.banner_border_radius = AppUiUtils.dpToPx(theme.banner_border_radius, context);
        theme.banner_image_height = AppUiUtils.dpToPx(theme.banner_image_height, context);
        theme.banner_height = AppUiUtils.dpToPx(theme.banner_height, context);
        theme.banner_side_padding = AppUiUtils.dpToPx(theme.banner_side_padding, context);
        theme.form_input_border_radius = AppUiUtils.dpToPx(theme.form_input_border_radius, context);
        theme.form_input_border_width = AppUiUtils.dpToPx(theme.form_input_border_width, context);
        theme.toggle_height = AppUiUtils.dpToPx(theme.toggle_height, context);
        theme.stylesheet_fab_menu_image_dimension = AppUiUtils.dpToPx(theme.stylesheet_fab_menu_image_dimension, context);
        theme.stylesheet_fab_menu_image_border_width = AppUiUtils.dpToPx(theme.stylesheet_fab_menu_image_border_width, context);
        theme.stylesheet_fab_menu_image_border_radius = AppUiUtils.dpToPx(theme.stylesheet_fab_menu_image_border_radius, context);
        theme.stylesheet_checkbox_border_width = AppUiUtils.dpToPx(theme.stylesheet_checkbox_border_width, context);
        theme.stylesheet_radio_circle_width = AppUiUtils.dpToPx(theme.stylesheet_radio_circle_width, context);
        theme.stylesheet_list_height = AppUiUtils.dpToPx(theme.stylesheet_list_height, context);
        theme.stylesheet_home_card_item_corner_radius = AppUiUtils.dpToPx(theme.stylesheet_home_card_item_corner_radius, context);
        theme.menu_border_width = AppUiUtils.dpToPx(theme.menu_border_width, context);
        theme.stylesheet_walkthrough_body_text_margin_top = AppUiUtils.dpToPx(theme.stylesheet_walkthrough_body_text_margin_top, context);
        theme.stylesheet_walkthrough_title_text_margin_top = AppUiUtils.dpToPx(theme.stylesheet_walkthrough_title_text_margin_top, context);
        // The caller's own reference already holds the converted values, so returning it only lets
        // calls be chained.
        return theme;
    }
}
