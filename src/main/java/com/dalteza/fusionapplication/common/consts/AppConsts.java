/*
 * Holds the app's shared constants: endpoint strings built from the client configuration, and
 * enums that map names used in code to the exact JSON keys, bundle keys, theme keys and URL
 * prefixes the app reads and writes. Each string enum stores its value at construction and returns
 * it through getKey(), so callers compare and look up by getKey() rather than by the constant's
 * name.
 */
package com.dalteza.fusionapplication.common.consts;

import config.ClientConfig;

@SuppressWarnings("unused")
public abstract class AppConsts {

    /**
     * Query-string entry point appended to the base URL; it ends in "?" so request parameters can
     * follow directly.
     */
    public static String apiPath = "api.php?";
    public static String baseUrl = ClientConfig.baseUrl;
    public static String fullApiUrl = ClientConfig.baseUrl + AppConsts.apiPath;
    public static String environment = "Docker";
    public static String clientSetting = ClientConfig.clientSetting;
    public static String CLIENT_ID = ClientConfig.CLIENT_ID;
    /**
     * The client id sent with theme and walkthrough requests; a chosen AppConfiguration replaces it.
     */
    public static String secondaryUrl = ClientConfig.clientIds;
    /**
     * Copies the value of fullApiUrl at class load, so a later change to fullApiUrl leaves this
     * field on the old URL.
     */
    public static String ANALYTICS_URL = fullApiUrl;
    /**
     * Name of the configuration entry whose endpoint the user types in.
     */
    public static final String CUSTOM_CONFIG_NAME = "Custom";

    /**
     * Regional server roots, one per region code; getKey() returns the full root URL including the
     * trailing "/app/".
     */
    public enum SERVER_URLS {
        US("https://us.host-building.com/app/"),
        EU("https://eu.host-building.com/app/"),
        AU("https://au.host-building.com/app/"),
        SG("https://sg.host-building.com/app/"),
        UK("https://uk.host-building.com/app/"),
        IN("https://india.host-building.com/app/");

        private String key;

        SERVER_URLS(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * URL prefixes; MAILTO's key is the scheme text that starts an email link.
     */
    public enum URL_SCHEMES {
        MAILTO("mailto:");

        private String key;

        URL_SCHEMES(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Field names shared by API responses, with mixed spelling: snake case for most but camel case
     * for responseCode, and each must match the server's text exactly.
     */
    public enum COMMON_API_KEYS {
        STATUS("status"),
        STATUS_CODE("status_code"),
        MESSAGE("msg"),
        ERROR_MESSAGE("error_msg"),
        RESPONSE_CODE("responseCode"),
        DATA("data"),
        APINAME("apiname");

        private String common_key;

        COMMON_API_KEYS(String common_key) {
            this.common_key = common_key;
        }

        public String getKey() {
            return common_key;
        }
    }

    public enum API_KEYS {

        API_VERSION("Api-Version"),

        //Building Keys
        BUILDING("building"),
        /**
         * BUILDING_ID and COMPANY_ID share the key "id", so the key alone does not say which
         * entity a value belongs to; that depends on which JSON object it is read from.
         */
        BUILDING_ID("id"),
        BUILDING_NAME("building_name"),
        BUILDING_ADDRESS("address"),
        BUILDING_CITY("city"),
        BUILDING_STATE("state"),
        BUILDING_POSTCODE("postcode"),
        BUILDING_COUNTRY("country"),
        BUILDING_URI("url_my_building"),
        BUILDING_TENANT_SERVICE("url_tenant_services"),
        BUILDING_LATITUDE("geo_lat"),
        BUILDING_LONGITUDE("geo_lng"),
        BUILDING_TIME_ZONE("timezone"),
        BUILDING_CONTACT_PHOTO("lease_contact_photo"),
        BUILDING_CONTACT_EMAIL("lease_contact_email"),
        BUILDING_CONTACT_PHONE("lease_contact_phone"),
        BUILDING_CONTACT_NAME("lease_contact_name"),
        BUILDING_RECEPTION_EMAIL("reception_email"),
        BUILDING_CREATED("created"),
        BUILDING_MODIFIED("modified"),
        BUILDING_FOOTER_MENU_STYLE("footer_menu_style"),
        BUILDING_LAUNCH_MENU_ON_LOAD("launch_menu_onload"),
        BUILDING_POLLS_ENABLED("enable_polls"),
        BUILDING_HERO_IMAGE("hero_image_url"),
        VENDOR_LIST("vendors"),
        DETAILS("details"),
        VENDOR_ID("vendorid"),
        VENDOR_NAME("vendor_name"),
        STRIPE_KEY("stripe_key"),
        CURRENCY("currency"),
        WEBVIEW_URL("webview_url"),
        CURRENCY_SYMBOL("currency_symbol"),
        MENU("menu"),
        STRIPE_PRIVATE_KEY("stripe_privatekey"),
        LOGO("logo"),

        MOBILE_PREFIX("mobile_prefix"),
        MOBILE_MIN("min_digits"),
        MOBILE_MAX("max_digits"),
        TENANT("tenants"),
        COMPANY_ID("id"),
        PIN_ENABLED("pin_enabled"),
        COMPANY_NAME("name"),
        COMPANY_DISPLAY_NAME("display_name"),
        COMPANY_FLOOR("floor"),
        DOMAINS("domains"),
        APP_MENU("appmenu"),
        MENU_TITLE("title"),
        MENU_ACTION("action"),
        ALL_PREFIX("all_available_prefix"),
        COUNTRY_PREFIX("country_prefix_list"),
        APP_AUTH_KEY("app_auth_key");

        private String key;

        API_KEYS(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Directory section names are capitalised and Floor_Plans keeps its underscore, so comparisons
     * with equals against these keys are case- and spelling-sensitive.
     */
    public enum BUILDING_DIRECTORY_KEYS {
        DIRECTORY("Directory"),
        MAP("Map"),
        AMENITIES("Amenities"),
        CONTACTS("Contacts"),
        FLOOR_PLANS("Floor_Plans");

        private String common_key;

        BUILDING_DIRECTORY_KEYS(String common_key) {
            this.common_key = common_key;
        }

        public String getKey() {
            return common_key;
        }
    }

    /**
     * Keys for values passed between screens in argument bundles; the same key must be used on
     * both the putting and the getting side.
     */
    public enum BUNDLE_ARGUMENT_KEYS {
        CATEGORIES_KEY("categories"),
        CATEGORY_KEY("category"),
        ITEM_ID_KEY("itemid"),
        PAY_NOW("pay_now"),
        PAY_LATER("pay_later"),
        TOTAL_COST("total_cost");

        private String key;

        BUNDLE_ARGUMENT_KEYS(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }


    /**
     * Client identifiers with no attached strings; code can tell them apart only by constant
     * identity or name().
     */
    public enum CLIENT {
        HOST,
        CHARTER_HALL,
        HKL,
        DEXUS,
        QV1_PERTH,
        NORTH_RIVERSIDE,
        PARK_DISTRICT,
        ONE_DENISON,
        CBRE_CONNECT,
        MAPP,
        HOST_CONNECT,
        MELBOURNE_QUARTER,
        NORTH_WACKER,
        HOST_MENU,
        CONNELL_PARK,
        PACIFIC_HIGHWAY,
        QCONNECT,
        GO,
        INTERCHANGE,
        CENTURY_PARK,
        CBRE_PM,
        CASTELLANA,
        SUBSTATION,
        THE_CAMELLIAS,
        DUO_TOWER,
        PEAKSTONE,
        PARK_AVE,
        RHODES,
        NASHVILLE,
        FENCHURCH,
        EPIC,
        AMP,
        MONTE_ROSA,
        INVESCO,
        HOSTY,
        HARBORSIDE,
        HUDSON_COMMONS,
        LANGSTON,
        UNCOMMONS,
        COLLINS,
        MCGREGOR_SQUARE,
        HOST_CORE,
        BCN_FIRA
    }


    /**
     * Constant names match their keys, which is why they are lower case, so name() and getKey()
     * give the same text for all but logo.
     */
    public enum THEME_KEYS {

        //colors
        mobile_colorprimary("mobile_colorprimary"),
        mobile_colorprimarydark("mobile_colorprimarydark"),
        mobile_selectorcolor("mobile_selectorcolor"),
        mobile_selectorcolordark("mobile_selectorcolordark"),
        mobile_greylight("mobile_greylight"),
        mobile_greydark("mobile_greydark"),
        mobile_textcolor("mobile_textcolor"),
        mobile_lightred("mobile_lightred"),
        mobile_orange("mobile_orange"),
        mobile_green("mobile_green"),
        mobile_bluetransparent("mobile_bluetransparent"),
        mobile_greentransparent("mobile_greentransparent"),
        /**
         * The one exception: logo reads the "logo_small" entry, so code using name() instead of
         * getKey() would look up "logo" and miss it.
         */
        logo("logo_small"),
        mobile_positive("mobile_positive"),
        mobile_negative("mobile_negative"),
        mobile_light("mobile_light"),
        mobile_dark("mobile_dark");

        private String key;

        THEME_KEYS(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

}
