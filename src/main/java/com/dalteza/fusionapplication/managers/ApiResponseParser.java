/*
 * Converts raw JSON response strings from the building app's API into model objects. It mostly
 * reads fields one by one with org.json, and hands a few nested blocks to Gson. Most public
 * methods cast their Object argument to String, build a JSONObject, copy status and message, and
 * read the data block only when status equals "success" in any letter case. Private helpers each
 * turn one JSON item into one model and are called from the list loops of the public methods.
 * Nearly every parse method catches its own exceptions and returns whatever it filled so far, so
 * callers get a partly filled model instead of an error. The class has no fields, so no state
 * carries over between calls.
 */
package com.dalteza.fusionapplication.managers;

import android.content.Context;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.Gallery;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksModel;
import com.dalteza.fusionapplication.data.model.ModelCountryCode;
import com.dalteza.fusionapplication.data.model.StateModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;
import com.dalteza.fusionapplication.data.model.response.LinkResponse;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.data.model.response.ordering.VendorList;
import com.dalteza.fusionapplication.data.model.response.policy.PolicyResponse;
import com.dalteza.fusionapplication.feature.buildinginfo.BuildingInfoModel;
import com.dalteza.fusionapplication.feature.buildinginfo.ModelKeyContacts;
import com.dalteza.fusionapplication.feature.documents.DocumentBuildingModel;
import com.dalteza.fusionapplication.feature.documents.DocumentCategoryModel;
import com.dalteza.fusionapplication.feature.documents.DocumentLibraryModel;
import com.dalteza.fusionapplication.feature.documents.DocumentListModel;
import com.dalteza.fusionapplication.feature.feedback.FeedbackCategoryModel;
import com.dalteza.fusionapplication.feature.news.ArticleModel;
import com.dalteza.fusionapplication.feature.news.NewsModel;
import com.dalteza.fusionapplication.feature.noticeboard.NoticeBoardModel;
import com.dalteza.fusionapplication.feature.noticeboard.NoticesModel;
import com.dalteza.fusionapplication.feature.ordering.VendorServingModel;
import com.dalteza.fusionapplication.feature.payment.CardModel;
import com.dalteza.fusionapplication.feature.registration.BuildingModel;
import com.dalteza.fusionapplication.feature.registration.CompanyModel;
import com.dalteza.fusionapplication.feature.scanmenu.ScanMenuModel;
import com.dalteza.fusionapplication.feature.servicerequest.ITRequestCategoryModel;
import com.dalteza.fusionapplication.feature.servicerequest.ITServiceCategoryModel;
import com.dalteza.fusionapplication.feature.servicerequest.ITServiceSubCategoryModel;
import com.dalteza.fusionapplication.feature.settings.ProfilePicModel;
import com.dalteza.fusionapplication.feature.tsr.NPSReasonModel;
import com.dalteza.fusionapplication.feature.tsr.TSRCategory;
import com.dalteza.fusionapplication.feature.tsr.TSRFormModel;
import com.dalteza.fusionapplication.feature.tsr.TSRListDataModel;
import com.dalteza.fusionapplication.feature.tsr.TSRListModel;
import com.dalteza.fusionapplication.feature.tsr.TSRModel;
import com.dalteza.fusionapplication.feature.tsr.TSRSubCategory;
import com.dalteza.fusionapplication.feature.tsr.TSRTenantModel;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughConfig;
import com.dalteza.fusionapplication.utility.AppResources;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Legacy JSON response parsing methods.
 * All methods deprecated — use Gson deserialization with data model classes instead.
 */
@Deprecated
public abstract class ApiResponseParser {

    /**
     * Expects response_ to be a String holding an object with status, message and a data array of
     * category items. A value of any other type fails the cast inside the try, so the method
     * returns an empty model instead of throwing. Each array item becomes a FeedbackCategoryModel
     * through parseFeedbackCategory. The resulting list is stored on a model of that same class,
     * which carries the status, so one class acts as both wrapper and item.
     */
    @Deprecated
    public static FeedbackCategoryModel parseFeedbackCategories(final Object response_) {
        FeedbackCategoryModel modelFeedbackCategory = new FeedbackCategoryModel();
        try {
            String response = (String) response_;
            JSONObject feedbackCategoryObject = new JSONObject(response);

            //parse the response and fill FeedbackCategoryModel
            modelFeedbackCategory.status = feedbackCategoryObject
                    .getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());
            // Status and message are both required. If either key is missing, getString throws,
            // and every field after the failure keeps the value a new model starts with.
            modelFeedbackCategory.message = feedbackCategoryObject
                    .getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            List<FeedbackCategoryModel> listFeedbackCategory = new ArrayList<FeedbackCategoryModel>();
            // The comparison ignores case, so "Success" and "SUCCESS" also allow the data read.
            // Any other status returns the model with only status and message set.
            if (modelFeedbackCategory.status.equalsIgnoreCase("success")) {
                // getJSONArray throws when data is absent or is not an array, for example an
                // object. The catch below then drops the whole list.
                JSONArray dataArray = feedbackCategoryObject.getJSONArray(AppConsts.COMMON_API_KEYS.DATA.getKey());
                // listCategory is assigned only for a non-empty array. An empty data array leaves
                // the field as the model created it, not as an empty list.
                if (dataArray != null && dataArray.length() > 0) {
                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject jsonObject = dataArray.getJSONObject(index);
                        // parseFeedbackCategory builds its model before it tries any read, so an
                        // item missing id or title is still added, partly filled, instead of being
                        // skipped.
                        FeedbackCategoryModel feedbackCategoryModel = parseFeedbackCategory(jsonObject);
                        if (feedbackCategoryModel != null) {
                            listFeedbackCategory.add(feedbackCategoryModel);
                        }
                    }
                    modelFeedbackCategory.listCategory = listFeedbackCategory;
                }
            }

        } catch (Exception e) {
            // Errors are printed and swallowed. A caller finds out about a failure only by
            // checking status or by finding the list unset.
            e.printStackTrace();
        }

        return modelFeedbackCategory;
    }

    /**
     * Reads saved payment cards from a top-level data array and never looks at status, so a
     * failure response simply gives an empty list. The return type is a raw ArrayList whose
     * elements are CardModel, and callers must cast them. A card missing any of its five keys
     * throws, which ends the loop and returns the cards already collected, in array order.
     */
    @Deprecated
    public static ArrayList parseCards(final Object response_) {
        ArrayList<CardModel> cardsList = new ArrayList<>();
        try {
            String response = (String) response_;
            JSONObject cardsObject = new JSONObject(response);
            JSONArray cardsArray;
            cardsArray = cardsObject.getJSONArray("data");
            for (int i = 0; i < cardsArray.length(); i++) {
                // Each element is rendered back to JSON text and parsed again as a JSONObject. For
                // an object element this gives the same result as getJSONObject(i). A non-object
                // element makes the constructor throw and stops the loop.
                String jsonObject = cardsArray.get(i).toString();
                JSONObject o = new JSONObject(jsonObject);
                CardModel cardsModel = new CardModel();
                cardsModel.cardId = o.getString("card_id");
                // exp_year and exp_month are read with org.json's getLong, which also accepts a
                // numeric string such as "12". Text that is not a number throws and ends the loop
                // at this card.
                cardsModel.expYear = o.getLong("exp_year");
                cardsModel.expMonth = o.getLong("exp_month");
                cardsModel.last4 = o.getString("last4");
                cardsModel.brand = o.getString("brand");
                cardsList.add(cardsModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is returned even after a failure, holding every card parsed before it. It is
        // never null.
        return cardsList;
    }

    /**
     * Builds IT request categories from a data object whose keys are category names. Each value
     * holds a delivery_address and a sub_categories object. Categories are appended to the model's
     * existing listCategory in the order the keys() iterator yields them. That list must already
     * exist on a new ITRequestCategoryModel; otherwise the first append throws, and the handler
     * returns a model holding only status and message.
     */
    @Deprecated
    public static ITRequestCategoryModel parseITRequestCategories(final Object response_) {
        ITRequestCategoryModel modelITRequestCategory = new ITRequestCategoryModel();
        try {
            String response = (String) response_;
            //parse the response and fill ITRequestCategoryModel
            JSONObject itRequestCategorObject = new JSONObject(response);

            modelITRequestCategory.status = itRequestCategorObject
                    .getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelITRequestCategory.message = itRequestCategorObject
                    .getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            // Only a success status, in any letter case, leads to the data read. Here data must be
            // an object, not an array as in the feedback parser.
            if (modelITRequestCategory.status.equalsIgnoreCase("success")) {

                JSONObject dataArray = itRequestCategorObject
                        .getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());
                Iterator<String> iter = dataArray.keys();


                while (iter.hasNext()) {
                    String key = iter.next();
                    ITServiceCategoryModel modelITCategory = new ITServiceCategoryModel();
                    // parseSubCategories receives the whole category object and looks up its
                    // sub_categories child itself. It catches its own JSON errors, so a category
                    // without sub-categories gets an empty list instead of ending the parse.
                    modelITCategory.listSubCategory = parseSubCategories(dataArray.getJSONObject(key));
                    modelITCategory.Category = key;
                    // delivery_address is required. A category without it throws here, after its
                    // sub-categories were parsed. That category and all later ones are lost, while
                    // earlier categories stay in listCategory.
                    modelITCategory.email = dataArray.getJSONObject(key).getString("delivery_address");

                    modelITRequestCategory.listCategory.add(modelITCategory);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelITRequestCategory;
    }

    /**
     * Parses the main building start-up response into one BuildingDataModel. It draws on
     * data.building, data.tenant, data.vendor_serving_types, data.vendor_list, data.user_profile,
     * data.building_access, data.client_configuration and data.visitor_tenant. All reads run top
     * to bottom inside one try, so the first missing required key stops the parse. Every later
     * field then keeps its initial value, while earlier fields and status stay filled. Keys read
     * with get* are required; keys read with opt*, has or optJSONObject are optional and fall back
     * to the defaults given in each call.
     */
    @Deprecated
    public static BuildingDataModel parseBuildingData(final Object response_) {

        new ArrayList<>();

        //fill the data to the BuildingDataModel class
        BuildingDataModel modelBuildingData = new BuildingDataModel();
        try {
            String response = (String) response_;
            JSONObject buildingDataObject = new JSONObject(response);

            modelBuildingData.status = buildingDataObject
                    .getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());

            // statusCode is optional and defaults to 0. A response without status_code therefore
            // reads the same as one that sends 0.
            modelBuildingData.statusCode = buildingDataObject
                    .optInt(AppConsts.COMMON_API_KEYS.STATUS_CODE.getKey(), 0);

            modelBuildingData.message = buildingDataObject
                    .getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            // A non-success status leaves every building field unset. Only status, statusCode and
            // message are filled.
            if (modelBuildingData.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = buildingDataObject
                        .getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());

                // The building object sits at data.building, while tenants, vendors and the user
                // profile are its siblings under data. That is why both itemBuilding and
                // dataObject are read below.
                JSONObject itemBuilding = dataObject
                        .getJSONObject(AppConsts.API_KEYS.BUILDING.getKey());

                modelBuildingData.buildingID = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_ID.getKey());
                modelBuildingData.buildingName = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_NAME.getKey());
                modelBuildingData.buildingAddress = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_ADDRESS.getKey());
                modelBuildingData.buildingCity = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_CITY.getKey());
                modelBuildingData.buildingState = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_STATE.getKey());
                modelBuildingData.buildingPostCode = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_POSTCODE.getKey());
                modelBuildingData.buildingCountry = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_COUNTRY.getKey());
                modelBuildingData.buildingURI = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_URI.getKey());
                modelBuildingData.buildingTenantServiceURI = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_TENANT_SERVICE.getKey());
                // The concierge link is read by its literal key, is_conceirge_url, instead of
                // through the AppConsts key table. Like its neighbours it is required, so the key
                // string must match the response exactly.
                modelBuildingData.conciergeURL = itemBuilding.getString("is_conceirge_url");
                modelBuildingData.buildingLatitude = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_LATITUDE.getKey());
                modelBuildingData.buildingLongitude = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_LONGITUDE.getKey());
                modelBuildingData.buildingTimeZone = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_TIME_ZONE.getKey());
                modelBuildingData.leaseContactEmail = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_CONTACT_EMAIL.getKey());
                modelBuildingData.leaseContactPhone = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_CONTACT_PHONE.getKey());
                modelBuildingData.leaseContactName = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_CONTACT_NAME.getKey());
                modelBuildingData.leaseReceptionEmail = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_RECEPTION_EMAIL.getKey());
                modelBuildingData.buildingCreated = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_CREATED.getKey());
                modelBuildingData.buildingModified = itemBuilding
                        .getString(AppConsts.API_KEYS.BUILDING_MODIFIED.getKey());
                // The footer menu style must be an int or a numeric string. Any other value throws
                // and stops the parse here, before the launch flag and currency are read.
                modelBuildingData.buildingFooterMenuStyle = itemBuilding
                        .getInt(AppConsts.API_KEYS.BUILDING_FOOTER_MENU_STYLE.getKey());

                // optInt returns 0 when the key is absent or not numeric. So only a value equal to
                // 1, sent as a number or as "1", turns launchMenuOnLoad on; 2 or "true" leave it
                // off.
                modelBuildingData.launchMenuOnLoad = itemBuilding
                        .optInt(AppConsts.API_KEYS.BUILDING_LAUNCH_MENU_ON_LOAD.getKey()) == 1 ? true : false;

                modelBuildingData.currencySymbol = itemBuilding.getString(AppConsts.API_KEYS.CURRENCY_SYMBOL.getKey());
                // The hero image is optional, and optString gives an empty string when it is
                // absent.
                modelBuildingData.buildingHeroImageUrl = itemBuilding.optString(AppConsts.API_KEYS.BUILDING_HERO_IMAGE.getKey());
                // logo is copied only when its key exists. An absent logo keeps the model's
                // initial value and does not fail the parse.
                if (itemBuilding.has(AppConsts.API_KEYS.LOGO.getKey())) {
                    modelBuildingData.logo = itemBuilding
                            .getString(AppConsts.API_KEYS.LOGO.getKey());
                }
                modelBuildingData.mobilePrefix = itemBuilding
                        .getString(AppConsts.API_KEYS.MOBILE_PREFIX.getKey());
                // mobileMin and mobileMax are required integers; getInt also accepts numeric
                // strings.
                modelBuildingData.mobileMin = itemBuilding
                        .getInt(AppConsts.API_KEYS.MOBILE_MIN.getKey());
                modelBuildingData.mobileMax = itemBuilding
                        .getInt(AppConsts.API_KEYS.MOBILE_MAX.getKey());

                // country_prefix must be present as an array. Each element is a one-key object
                // that parseCountryCode reads.
                JSONArray dataArrayCP = itemBuilding
                        .getJSONArray(AppConsts.API_KEYS.COUNTRY_PREFIX.getKey());

                // An empty prefix array leaves listCountryCode unassigned, not set to an empty
                // list.
                if (dataArrayCP != null && dataArrayCP.length() != 0) {
                    ArrayList<ModelCountryCode> listCountryCode = new ArrayList<ModelCountryCode>();
                    for (int index = 0; index < dataArrayCP.length(); index++) {
                        JSONObject jsonObjectCP = dataArrayCP.getJSONObject(index);

                        // parseCountryCode always returns a model, so an unreadable entry is added
                        // with unset fields instead of being skipped.
                        ModelCountryCode modelCountryCode = parseCountryCode(jsonObjectCP);
                        if (modelCountryCode != null) {
                            listCountryCode.add(modelCountryCode);
                        }
                    }

                    modelBuildingData.listCountryCode = listCountryCode;
                }

                // Parse Tenant List
                JSONArray tenantList = dataObject
                        .getJSONArray(AppConsts.API_KEYS.TENANT.getKey());
                // data.tenant is required, and an empty array leaves tenantList at its initial
                // value. Each tenant goes through parseCompany, which swallows its own errors, so
                // a malformed tenant is still listed with whatever fields it had.
                if (tenantList != null && tenantList.length() != 0) {
                    ArrayList<CompanyModel> list = new ArrayList<CompanyModel>();
                    for (int index = 0; index < tenantList.length(); index++) {
                        JSONObject myJSONObject = tenantList.getJSONObject(index);

                        CompanyModel modelCompany = parseCompany(myJSONObject);
                        if (modelCompany != null) {
                            list.add(modelCompany);
                        }
                    }

                    modelBuildingData.tenantList = list;
                }

                // Parse Date formats
                JSONObject dateFormatsObject = itemBuilding.optJSONObject("date_formats");
                // date_formats is optional, and optJSONObject returns null when it is missing or
                // not an object. parseDateFormats also returns null when Gson fails, so
                // dateFormats may end up null in either case.
                if (dateFormatsObject != null) {
                    modelBuildingData.dateFormats = parseDateFormats(dateFormatsObject);
                }

                // Parse vendor serving types
                JSONObject vendorServingTypesObject = dataObject.getJSONObject("vendor_serving_types");
                ArrayList<VendorServingModel> vendorServingModelList = new ArrayList<>();

                // Each key/value pair of the required vendor_serving_types object becomes one
                // VendorServingModel, in keys() order. The key is the first constructor argument
                // and the string value the second.
                for (Iterator<String> key = vendorServingTypesObject.keys(); key.hasNext(); ) {
                    String currentKey = key.next();
                    String value = vendorServingTypesObject.getString(currentKey);
                    vendorServingModelList.add(new VendorServingModel(currentKey, value));
                }
                // The serving types list is assigned even when the object is empty, so it is never
                // left unset once this point is reached.
                modelBuildingData.vendorServingTypes = vendorServingModelList;

                // vendor_list is required. It is rendered back to JSON text so Gson can map it
                // onto VendorList items. parseVendorList returns null after a Gson error, so
                // vendorList can be null while the parse goes on.
                modelBuildingData.vendorList = parseVendorList(dataObject.getJSONArray(AppConsts.API_KEYS.VENDOR_LIST.getKey()).toString());

                // Parse User Account Info
                JSONObject userProfileObject = dataObject.getJSONObject("user_profile");

                // Every user_profile key from tenantid to disable_visitor_access is required. A
                // missing one stops the parse before any access flag or client configuration is
                // read.
                modelBuildingData.tenantID = userProfileObject.getString("tenantid");
                modelBuildingData.tenant = userProfileObject.getString("company");
                modelBuildingData.userFirstName = userProfileObject.getString("first_name");
                modelBuildingData.userLastName = userProfileObject.getString("last_name");
                modelBuildingData.userName = userProfileObject.getString("name");
                modelBuildingData.userEmail = userProfileObject.getString("email");
                modelBuildingData.userMobileNumber = userProfileObject.getString("mobile_number");
                modelBuildingData.disable_visitor_access = userProfileObject.getString("disable_visitor_access");
                // The two access flags are optional. optString gives an empty string for a missing
                // key, so a missing flag reads as false, and only the text "1" gives true.
                modelBuildingData.isDallanexRegisteredUser = userProfileObject.optString("dallanex_building_access").equals("1");
                modelBuildingData.isGallagherUser = userProfileObject.optString("gallagher_access").equals("1");
                // can_building_toggle is checked with has before getString, so a missing key means
                // false instead of a failed parse. Any value other than "1" is also false.
                if (userProfileObject.has("can_building_toggle"))
                    modelBuildingData.userCanToggleBuilding = userProfileObject.getString("can_building_toggle").equals("1") ? true : false;
                else
                    modelBuildingData.userCanToggleBuilding = false;

                // dallanex_email comes from the building object, not from user_profile, and is
                // empty when absent.
                modelBuildingData.dallanexRequestEmail = itemBuilding.optString("dallanex_email");

                // building_access is optional, and each flag below is false when the block is
                // missing. optBoolean also returns false for a missing key or for any value other
                // than boolean true or the string "true" in any letter case.
                JSONObject buildingAccessObject = dataObject.optJSONObject("building_access");

                // Parse building access
                modelBuildingData.isHidEnabled = buildingAccessObject != null && buildingAccessObject.optBoolean("hid");
                modelBuildingData.isGallagherEnabled = buildingAccessObject != null && buildingAccessObject.optBoolean("gallagher");
                modelBuildingData.isProxyEnabled = buildingAccessObject != null && buildingAccessObject.optBoolean("proxy");

                // Both HID toggles are built from strings. When building_access is absent an empty
                // string is passed, and HIDSettingToggle.fromString decides what an empty value
                // means.
                modelBuildingData.enableMobileId = HIDSettingToggle.fromString(buildingAccessObject != null ? buildingAccessObject.optString("enable_mobile_id") : "");
                modelBuildingData.enableTwistGo = HIDSettingToggle.fromString(buildingAccessObject != null ? buildingAccessObject.optString("enable_twist_go") : "");

                // Parse Client Configuration
                JSONObject clientConfigurationObject = dataObject
                        .getJSONObject("client_configuration");

                // Parse "Allow ID Scanning" Flag
                modelBuildingData.allowIdScanning = clientConfigurationObject
                        .getString("allow_id_scanning").equals("1") ? true : false;

                // Parse Carousel Gradient Overlay Flag.
                modelBuildingData.showCarouselOverlay = clientConfigurationObject.optString("carousel_gradient_active").equals("1");

                // Registration Policy Texts.
                modelBuildingData.regTermsText = ValidationUtils.optNullableString(clientConfigurationObject, "reg_terms_policy_text");
                // Each registration policy text goes through ValidationUtils.optNullableString, so
                // these fields can be null. The client_configuration object and its
                // allow_id_scanning key, read just before them, are required and stop the parse
                // when missing.
                modelBuildingData.regPrivacyText = ValidationUtils.optNullableString(clientConfigurationObject, "reg_privacy_policy_text");
                modelBuildingData.regGeneralVendorText = ValidationUtils.optNullableString(clientConfigurationObject, "reg_general_vendor_policy_text");
                modelBuildingData.regIndividualVendorsText = ValidationUtils.optNullableString(clientConfigurationObject, "reg_individual_vendors_policy_text");
                // Global vendor policy title
                modelBuildingData.globalVendorsTitle = ValidationUtils.optNullableString(clientConfigurationObject, "global_vendor_policy_title");

                // Parse Concierge QR Scanning Flag
                modelBuildingData.enableConciergeQrScan = ValidationUtils.isTrueFlag(clientConfigurationObject.optString("enable_concierge_qr_scanning"));

                // Parse Display tax.
                modelBuildingData.displayTax = ValidationUtils.isTrueFlag(clientConfigurationObject.optString("display_tax"));

                // The Stripe flags are true only for the exact string "1". Any other value,
                // including "true", or a missing key gives false.
                modelBuildingData.enable_stripe_subscriptions = ((clientConfigurationObject
                        .optString("enable_stripe_subscriptions")
                ).equals("1")) ? true : false;

                modelBuildingData.enable_stripe_subscription_source = ((clientConfigurationObject
                        .optString("enable_stripe_subscription_source")
                ).equals("1")) ? true : false;

                // The polls flag, the interest-group flag and the interest-group label use
                // optional reads. A configuration without them gives false, false and an empty
                // label.
                modelBuildingData.pollsEnabled = clientConfigurationObject.optString(AppConsts.API_KEYS.BUILDING_POLLS_ENABLED.getKey()).equals("1");

                modelBuildingData.displayInterestGroups = (clientConfigurationObject.optString("display_interest_groups").equals("1"));
                modelBuildingData.interestGroupLabel = clientConfigurationObject.optString("interest_groups_label");
                // clientHintChars falls back to 1 when building_tenant_suggest_num_chars is
                // missing or not numeric. For example, "abc" gives 1 and "3" gives 3.
                modelBuildingData.clientHintChars = clientConfigurationObject.optInt("building_tenant_suggest_num_chars", 1);

                // Registration qr timeout
                modelBuildingData.qrExpirySeconds = clientConfigurationObject.optInt("qr_code_expiry_seconds", 30);


                // Parse News Categories--------
                Gson gson = new Gson();
                // news_categories is required, and qrExpirySeconds just above defaults to 30 when
                // its key is missing or not numeric. getString(i) renders each element, usually an
                // object, as JSON text, which Gson maps onto Category. A malformed element throws
                // a Gson exception, which the outer catch also handles, and everything after it
                // stays unread.
                JSONArray clientConfigArray = clientConfigurationObject.getJSONArray("news_categories");
                ArrayList<Category> newsCategoriesList = new ArrayList<>();
                if (clientConfigArray.length() > 0) {
                    for (int i = 0; i < clientConfigArray.length(); i++) {
                        Category category = gson.fromJson(clientConfigArray.getString(i), Category.class);
                        newsCategoriesList.add(category);
                    }
                }
                modelBuildingData.newsCategories = newsCategoriesList;
                // The card disclaimer text and the deep-link scheme are optional and become empty
                // strings when missing.
                modelBuildingData.credit_card_disclaimer_text = clientConfigurationObject.optString("credit_card_disclaimer_text");

                modelBuildingData.deeplink_schema = clientConfigurationObject.optString("deeplink_scheme");

                //Event categories
                JSONArray clientConfigEventArray = clientConfigurationObject.getJSONArray("event_categories");
                // event_categories, concierge_categories and spaces_categories follow the news
                // pattern. Each is a required array, and an empty array still assigns an empty
                // list, unlike the tenant and country lists above.
                ArrayList<Category> eventCategoriesList = new ArrayList<>();
                if (clientConfigEventArray.length() > 0) {
                    for (int i = 0; i < clientConfigEventArray.length(); i++) {
                        Category category = gson.fromJson(clientConfigEventArray.getString(i), Category.class);
                        eventCategoriesList.add(category);
                    }
                }
                modelBuildingData.eventCategories = eventCategoriesList;

                // Concierge Categories
                JSONArray clientConciergeArray = clientConfigurationObject.getJSONArray("concierge_categories");
                ArrayList<Category> conciergeCategoriesList = new ArrayList<>();
                if (clientConciergeArray.length() > 0) {
                    for (int i = 0; i < clientConciergeArray.length(); i++) {
                        Category category = gson.fromJson(clientConciergeArray.getString(i), Category.class);
                        conciergeCategoriesList.add(category);
                    }
                }
                modelBuildingData.conciergeCategories = conciergeCategoriesList;

                // Spaces Categories
                JSONArray clientConfigurationSpacesCategoriesArray = clientConfigurationObject.getJSONArray("spaces_categories");
                ArrayList<Category> spaceCategoryList = new ArrayList<>();
                if (clientConfigurationSpacesCategoriesArray.length() > 0) {
                    for (int i = 0; i < clientConfigurationSpacesCategoriesArray.length(); i++) {
                        Category category = gson.fromJson(clientConfigurationSpacesCategoriesArray.getString(i), Category.class);
                        spaceCategoryList.add(category);
                    }
                }
                modelBuildingData.spaceCategories = spaceCategoryList;
                // termsOfUse is filled from the privacy_policy key. That key and
                // default_promo_code are required; if either is missing, everything after it is
                // skipped, including the visitor tenant and the policy.
                modelBuildingData.termsOfUse = clientConfigurationObject.getString("privacy_policy");
                modelBuildingData.defaultPromoCode = clientConfigurationObject.getString("default_promo_code");

                // visitor_tenant is optional. When it is present, its id and name become empty
                // strings if missing.
                JSONObject visitorTenantObject = dataObject.optJSONObject("visitor_tenant");
                if (visitorTenantObject != null) {
                    modelBuildingData.visitorTenantId = visitorTenantObject.optString("id");
                    modelBuildingData.visitorTenantName = visitorTenantObject.optString("name");
                }

                /*Disable Product Popup Flag*/

                if (clientConfigurationObject.has("disable_product_popup")) {
                    // The product popup flag is checked with has first, so an absent key gives
                    // false, and only the string "1" means true.
                    modelBuildingData.disableProductPopup = clientConfigurationObject
                            .getString("disable_product_popup")
                            .equals("1") ? true : false;
                } else {
                    modelBuildingData.disableProductPopup = false;
                }

                // unread_notice is required and kept as a string, not a number.
                modelBuildingData.unread_notice = dataObject
                        .getString("unread_notice");

                // building["policy"]
                String policy = itemBuilding.getString("policy");
                // The building's policy value is read as text, which for a nested object is its
                // JSON form, and Gson maps it onto PolicyResponse. A Gson error here stops the
                // rest of the parse, taxes included.
                Gson gsonPolicy = new Gson();
                modelBuildingData.policy = gsonPolicy.fromJson(policy, PolicyResponse.class);

                // The tax rate and tax name are required strings; the rate is not converted to a
                // number here.
                modelBuildingData.taxRate = itemBuilding.getString("taxrate");
                modelBuildingData.taxName = itemBuilding.getString("taxname");

                // These two are optional: offline access defaults to false and the proxy client id
                // to an empty string.
                modelBuildingData.offlineAccessEnabled = itemBuilding.optBoolean("offline_access_enabled", false);
                modelBuildingData.proxyClientId = itemBuilding.optString("proxy_client_id", "");

                // Parse App Store URLs
                JSONObject appStoreUrlsObj = clientConfigurationObject.optJSONObject("app_store_urls");
                // Only softUpdateVersion is taken from app_store_urls, and it defaults to an empty
                // string. Without the block, the field keeps its initial value.
                if (appStoreUrlsObj != null) {
                    modelBuildingData.softUpdateVersion = appStoreUrlsObj.optString("softUpdateVersion", "");
                }
            }

        } catch (Exception e) {
            // Everything filled before a failure stays in the model, and status may still read
            // success. A success status is therefore not proof that every field was parsed.
            e.printStackTrace();
        }

        return modelBuildingData;
    }

    /**
     * Reads NPS reasons from a data object, keeping only the values, as strings, in keys() order;
     * the keys are dropped. For example, data {"1":"Too slow","2":"Rude"} gives ["Too
     * slow","Rude"]. A data value that is not an object throws and leaves listNSPReason unset.
     */
    @Deprecated
    public static NPSReasonModel parseNpsReasons(final Object response_) {
        NPSReasonModel modelNPSReason = new NPSReasonModel();
        try {
            String response = (String) response_;
            //parse the response and fill NPSReasonModel
            JSONObject npsReasonObject = new JSONObject(response);

            modelNPSReason.status = npsReasonObject.getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelNPSReason.message = npsReasonObject.getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelNPSReason.status.equalsIgnoreCase("success")) {
                JSONObject dataArrayObj = npsReasonObject.getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());
                ArrayList<String> strings = new ArrayList<>();
                for (Iterator<String> key = dataArrayObj.keys(); key.hasNext(); ) {
                    // optString cannot throw, so every key adds exactly one entry to the list.
                    strings.add(dataArrayObj.optString(key.next()));
                }
                modelNPSReason.listNSPReason = strings;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelNPSReason;
    }

    /**
     * Parses a news page: data.headertext plus data.articles, with each article turned into an
     * ArticleModel. Gson then maps the same articles array a second time onto ExternalLinksModel
     * items, so listNews and externalLinks describe the same entries. externalLinks is null if
     * that Gson pass fails.
     */
    @Deprecated
    public static NewsModel parseNews(final Object response_) {
        NewsModel modelNews = new NewsModel();
        try {
            String response = (String) response_;
            //parse the response and fill NewsModel
            JSONObject newsObject = new JSONObject(response);

            modelNews.status = newsObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelNews.message = newsObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelNews.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = newsObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());

                // headertext and articles are both required. A missing one leaves listNews and
                // externalLinks unset.
                modelNews.headerText = dataObject.getString("headertext");

                JSONArray articlesArray = dataObject.getJSONArray("articles");

                ArrayList<ArticleModel> listArticles = new ArrayList<>();
                if (articlesArray != null && articlesArray.length() > 0) {
                    for (int i = 0; i < articlesArray.length(); i++) {
                        JSONObject articleObject = articlesArray.getJSONObject(i);
                        // parseArticle returns its model even when keys are missing, so a broken
                        // article is added partly filled instead of dropped.
                        ArticleModel modelArticle = parseArticle(articleObject);
                        if (modelArticle != null) {
                            listArticles.add(modelArticle);
                        }
                    }
                }
                // listNews is assigned even for an empty array, so after a success status the
                // caller gets at least an empty list.
                modelNews.listNews = listArticles;

                // The array is rendered back to JSON text so Gson can read the same entries into
                // its own model type.
                modelNews.externalLinks = parseExternalLinks(articlesArray.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelNews;
    }

    /**
     * Parses data.title, data.headertext and data.notices. The Context is passed on to
     * parseNotice, which needs it to load a string resource for the contact heading. As with news,
     * the notices array is read twice: once item by item, and once by Gson into external links.
     */
    @Deprecated
    public static NoticeBoardModel parseNoticeBoard(final Object response_, Context context) {
        NoticeBoardModel modelNoticeBoard = new NoticeBoardModel();
        try {
            String response = (String) response_;
            //parse the response and fill NoticeBoardModel
            JSONObject noticeBoardObject = new JSONObject(response);

            modelNoticeBoard.status = noticeBoardObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelNoticeBoard.message = noticeBoardObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelNoticeBoard.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = noticeBoardObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());
                modelNoticeBoard.title = dataObject.getString("title");

                modelNoticeBoard.headerText = dataObject.getString("headertext");

                // notices is required, and an empty array still gives an empty listNotices.
                JSONArray noticesArray = dataObject.getJSONArray("notices");
                ArrayList<NoticesModel> listNotices = new ArrayList<>();
                if (noticesArray != null && noticesArray.length() > 0) {
                    for (int i = 0; i < noticesArray.length(); i++) {
                        JSONObject articleObject = noticesArray.getJSONObject(i);
                        NoticesModel modelNotices = parseNotice(articleObject, context);
                        if (modelNotices != null) {
                            listNotices.add(modelNotices);
                        }
                    }
                }
                modelNoticeBoard.listNotices = listNotices;

                modelNoticeBoard.externalLinks = parseExternalLinks(noticesArray.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelNoticeBoard;
    }

    /**
     * Reads only the common envelope and does not check status, so it fills the model for failure
     * responses too. data is read with getString, which returns an object or array as its JSON
     * text, so callers parse modelResponse.data further themselves. statusCode is optional and
     * empty when missing, while message, apiName and data are required. A missing one stops the
     * reads after it.
     */
    @Deprecated
    public static ResponseModel parseResponse(final Object response_) {
        ResponseModel modelResponse = new ResponseModel();

        try {
            String response = (String) response_;
            //parse the response and fill ResponseModel
            JSONObject responseObject = new JSONObject(response);

            modelResponse.status = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelResponse.statusCode = responseObject.optString(AppConsts.COMMON_API_KEYS.STATUS_CODE.getKey());
            modelResponse.message = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());
            modelResponse.apiName = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.APINAME.getKey());
            // For data given as a JSON object, this string is that object's serialized text, not a
            // string field of the response.
            modelResponse.data = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.DATA.getKey());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelResponse;
    }

    /**
     * Returns the new profile image reference from data.image once status is success. The value is
     * copied as a string with no format check.
     */
    @Deprecated
    public static ProfilePicModel parseProfilePic(final Object response_) {
        ProfilePicModel modelProfilePic = new ProfilePicModel();

        try {
            String response = (String) response_;
            //parse the response and fill ProfilePicModel
            JSONObject responseObject = new JSONObject(response);

            modelProfilePic.status = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelProfilePic.message = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelProfilePic.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = responseObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());

                modelProfilePic.image = dataObject.getString("image");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelProfilePic;
    }

    /**
     * Fills visitor details from data after a successful scan. All four keys are required and read
     * in order, so a missing person_visiting leaves personVisiting and companyVisiting unset while
     * name and companyName stay filled. The mapping crosses names: visitor_company fills
     * companyName, and company_name fills companyVisiting.
     */
    @Deprecated
    public static ScanMenuModel parseScanMenu(final Object response_) {
        ScanMenuModel modelScanMenu = new ScanMenuModel();
        try {
            String response = (String) response_;
            //parse the response and fill ScanMenuModel
            JSONObject scanMenuObject = new JSONObject(response);

            modelScanMenu.status = scanMenuObject.getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelScanMenu.message = scanMenuObject.getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelScanMenu.status.equalsIgnoreCase("success")) {
                JSONObject dataObj = scanMenuObject.getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());

                modelScanMenu.name = dataObj.getString("visitor_name");
                modelScanMenu.companyName = dataObj.getString("visitor_company");
                modelScanMenu.personVisiting = dataObj.getString("person_visiting");
                modelScanMenu.companyVisiting = dataObj.getString("company_name");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelScanMenu;
    }

    /**
     * Returns null instead of throwing when the key is absent. parseTheme's walkthrough and banner
     * reads use this to skip missing keys with a plain null test. A present key still goes through
     * getString, so any JSONException it raises reaches the caller.
     */
    @Deprecated
    private static String getStringOrNull(JSONObject obj, String key) throws JSONException {
        if (obj.has(key))
            return obj.getString(key);
        return null;
    }

    /**
     * Parses the form used to raise a service request: the tenant list, three optional email-only
     * settings, and the category_list object. Its Request and Issue arrays become listRequest and
     * listIssue through parseTsrCategory. tenant_list and category_list are required, and the
     * three settings default to empty strings.
     */
    @Deprecated
    public static TSRFormModel parseTsrForm(final Object response_) {

        TSRFormModel modelTSRForm = new TSRFormModel();
        try {
            String response = (String) response_;
            //parse the response and fill TSRFormModel
            JSONObject tsrFormObject = new JSONObject(response);

            modelTSRForm.status = tsrFormObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelTSRForm.message = tsrFormObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelTSRForm.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = tsrFormObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());

                JSONArray tenantList = dataObject.getJSONArray("tenant_list");

                // An empty tenant_list leaves listTenant unassigned.
                if (tenantList != null && tenantList.length() != 0) {
                    ArrayList<TSRTenantModel> list = new ArrayList<TSRTenantModel>();
                    for (int index = 0; index < tenantList.length(); index++) {
                        JSONObject jObject = tenantList.getJSONObject(index);

                        // parseTsrTenant always returns a model, so a tenant missing its keys is
                        // listed partly filled.
                        TSRTenantModel modelTSRTenant = parseTsrTenant(jObject);
                        if (modelTSRTenant != null) {
                            list.add(modelTSRTenant);
                        }
                    }

                    modelTSRForm.listTenant = list;
                }

                modelTSRForm.ignoreServiceCharge = dataObject.optString("ignore_service_charges");

                modelTSRForm.tsrEmailOnlyUrl = dataObject.optString("tsr_email_only_url");

                modelTSRForm.tsrEmailOnlyLabel = dataObject.optString("tsr_email_only_label");

                JSONObject categoryJsonObject = dataObject.getJSONObject("category_list");

                // The loop counts the keys of category_list but does not use them. Pass 0 reads
                // the Request array and pass 1 reads the Issue array, both by name. A
                // category_list with one key therefore reads only Request, and one with two or
                // more keys reads both. If a named array is missing, getJSONArray throws and the
                // outer catch ends the parse.
                if (categoryJsonObject != null && categoryJsonObject.length() != 0) {
                    ArrayList<TSRCategory> listCategories = new ArrayList<TSRCategory>();
                    for (int i = 0; i < categoryJsonObject.length(); i++) {
                        if (i == 0) {
                            JSONArray requestJsonArray = categoryJsonObject
                                    .getJSONArray("Request");

                            // Unlike Issue, an empty Request array still assigns listRequest, as
                            // an empty list.
                            if (requestJsonArray != null) {
                                for (int index = 0; index < requestJsonArray.length(); index++) {
                                    JSONObject categoryObj = requestJsonArray.getJSONObject(index);

                                    TSRCategory modelTSRCategory = parseTsrCategory(categoryObj);
                                    if (modelTSRCategory != null) {
                                        listCategories.add(modelTSRCategory);
                                    }

                                }


                                modelTSRForm.listRequest = listCategories;
                            }
                        }

                        if (i == 1) {
                            JSONArray issueJsonArray = categoryJsonObject
                                    .getJSONArray("Issue");

                            // An empty Issue array leaves listIssue unassigned.
                            if (issueJsonArray != null && issueJsonArray.length() != 0) {
                                ArrayList<TSRCategory> listIssue = new ArrayList<TSRCategory>();

                                for (int index = 0; index < issueJsonArray.length(); index++) {
                                    JSONObject categoryObject = issueJsonArray.getJSONObject(index);

                                    TSRCategory modelTSRCategory = parseTsrCategory(categoryObject);
                                    if (modelTSRCategory != null) {
                                        listIssue.add(modelTSRCategory);
                                    }
                                }


                                modelTSRForm.listIssue = listIssue;
                            }
                        }
                    }
                }


                new ArrayList<>();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelTSRForm;
    }

    /**
     * Parses the service request history. data is an object whose keys are group titles and whose
     * values are arrays of wrapper objects. Each key becomes one TSRListModel titled with that
     * key, in keys() order. Its listTSRData always holds one TSRListDataModel, whose own list
     * carries the group's requests. For example, data {"Open":[{"tsr":{}},{"tsr":{}}]} gives one
     * group "Open" whose listTSRData has size 1, and that entry's list has size 2.
     */
    @Deprecated
    public static TSRModel parseTsr(final Object response_) {
        TSRModel modelTSR = new TSRModel();
        try {
            String response = (String) response_;
            //parse the response and fill TSRModel
            JSONObject tsrObject = new JSONObject(response);

            modelTSR.status = tsrObject.getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelTSR.message = tsrObject.getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelTSR.status.equalsIgnoreCase("success")) {
                JSONObject dataArrayObj = tsrObject.getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());

                ArrayList<TSRListModel> listTSRs = new ArrayList<TSRListModel>();

                for (Iterator<String> key = dataArrayObj.keys(); key.hasNext(); ) {
                    ArrayList<TSRListDataModel> list = new ArrayList<TSRListDataModel>();

                    String currentKey = key.next();
                    TSRListModel tsrListModel = new TSRListModel();

                    tsrListModel.tsrTitle = currentKey;

                    // Each group value must be an array. A value that is not an array throws, and
                    // because listTSR is assigned only after the loop, every group is lost,
                    // including the ones already built.
                    JSONArray tsrArrayObj = dataArrayObj.getJSONArray(currentKey);

                    // parseTsrListDataArray returns a model even when it fails, so a group whose
                    // items could not be read still appears, possibly with its list unset.
                    TSRListDataModel tsrListDataModel = parseTsrListDataArray(tsrArrayObj);
                    if (tsrListDataModel != null) {
                        list.add(tsrListDataModel);
                    }

                    tsrListModel.listTSRData = list;
                    listTSRs.add(tsrListModel);


                }
                modelTSR.listTSR = listTSRs;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelTSR;
    }

    /**
     * Builds the app theme from data, which is mostly optional stylesheet keys, each copied only
     * when present. Colour values get a leading "#", so "1A2B3C" becomes "#1A2B3C". Sizes,
     * spacings, radii and widths are parsed with Float.parseFloat, and text styles and names are
     * copied as strings. The model then goes through AppResources.scaleThemeDimensions with the
     * given Context before it is returned, even when the status is not success or parsing stopped
     * early.
     */
    @Deprecated
    public static ThemeModel parseTheme(final Object response_,
                                        Context context) {
        ThemeModel modelStylesheet = new ThemeModel();
        try {
            String response = (String) response_;
            //parse the response and fill ThemeModel
            JSONObject stylesheetObject = new JSONObject(response);

            // Status and message are required. Without them nothing else is read, and the scaling
            // step still runs on an empty model.
            modelStylesheet.status = stylesheetObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelStylesheet.message = stylesheetObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelStylesheet.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = stylesheetObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());

                // The small logo and the four mobile colours are required, so a missing one stops
                // the parse before any stylesheet key is read. Each colour is stored with "#" in
                // front of the received value.
                modelStylesheet.logoSmall = dataObject.getString(
                        AppConsts.THEME_KEYS.logo.getKey());
                // logo_large_header is optional and empty when missing.
                modelStylesheet.logoLargeHeader = dataObject.optString("logo_large_header", "");
                modelStylesheet.mobilePositive = "#" + dataObject.getString(
                        AppConsts.THEME_KEYS.mobile_positive.getKey());
                modelStylesheet.mobileNegative = "#" + dataObject.getString(
                        AppConsts.THEME_KEYS.mobile_negative.getKey());
                modelStylesheet.mobileLight = "#" + dataObject.getString(
                        AppConsts.THEME_KEYS.mobile_light.getKey());
                modelStylesheet.mobileDark = "#" + dataObject.getString(
                        AppConsts.THEME_KEYS.mobile_dark.getKey());

                // Most keys below follow this pattern: has() guards against a missing key, and the
                // value is read only after that. Float.parseFloat on a non-numeric value such as
                // "12px" throws NumberFormatException, which the outer catch takes. Every key
                // after the bad one then keeps its initial value.
                if (dataObject.has("stylesheet_font_name") &&
                        dataObject.getString("stylesheet_font_name") != null) {
                    modelStylesheet.stylesheet_font_name = dataObject.getString("stylesheet_font_name");
                }

                if (dataObject.has("stylesheet_font_size_app_title") &&
                        dataObject.getString("stylesheet_font_size_app_title") != null) {
                    modelStylesheet.stylesheet_font_size_app_title = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_app_title"));
                }

                if (dataObject.has("stylesheet_font_size_message_header") &&
                        dataObject.getString("stylesheet_font_size_message_header") != null) {
                    modelStylesheet.stylesheet_font_size_message_header = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_message_header"));
                }

                if (dataObject.has("stylesheet_font_size_message_text") &&
                        dataObject.getString("stylesheet_font_size_message_text") != null) {
                    modelStylesheet.stylesheet_font_size_message_text = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_message_text"));
                }


                if (dataObject.has("stylesheet_content_font_colour") &&
                        dataObject.getString("stylesheet_content_font_colour") != null) {
                    modelStylesheet.stylesheet_content_font_colour = "#" + dataObject.getString(
                            "stylesheet_content_font_colour");
                }

                if (dataObject.has("stylesheet_font_size_label") &&
                        dataObject.getString("stylesheet_font_size_label") != null) {
                    modelStylesheet.stylesheet_font_size_label = Float
                            .parseFloat(dataObject.getString("stylesheet_font_size_label"));
                }


                // The header background and header element colours use optString with no presence
                // check. A missing key gives the bare string "#" instead of leaving the field as
                // it was.
                modelStylesheet.stylesheet_header_background = "#" + dataObject.optString(
                        "stylesheet_header_colour");
                modelStylesheet.stylesheet_header_element = "#" + dataObject.optString(
                        "stylesheet_header_element_colour");
                // stylesheet_header_is_light goes through getBooleanOrDefault. Only "true" in any
                // letter case, or a boolean true, gives true; "1" gives false, and a missing key
                // gives the default false.
                modelStylesheet.stylesheet_header_is_light = getBooleanOrDefault(dataObject, "stylesheet_header_is_light", false);

                // The tenant and building label colours are stored here and again, a few steps
                // below, into font_color_label_tenant and font_color_label_building from the same
                // keys. Both pairs of fields end up with the same value.
                if (dataObject.has("stylesheet_font_color_label_tenant")) {
                    modelStylesheet.stylesheet_font_color_label_tenant = "#" + dataObject.getString(
                            "stylesheet_font_color_label_tenant");
                }

                if (dataObject.has("stylesheet_font_color_label_building")) {
                    modelStylesheet.stylesheet_font_color_label_building = "#" + dataObject.getString(
                            "stylesheet_font_color_label_building");
                }

                // Border radius, like every size in this method, must be plain numeric text. A
                // unit suffix or empty text throws and ends the theme parse.
                if (dataObject.has("stylesheet_label_border_radius") &&
                        dataObject.getString("stylesheet_label_border_radius") != null) {
                    modelStylesheet.stylesheet_label_border_radius = Float
                            .parseFloat(dataObject.getString("stylesheet_label_border_radius"));
                }

                if (dataObject.has("stylesheet_font_color_label_generic")
                        && dataObject.getString("stylesheet_font_color_label_generic") != null) {
                    modelStylesheet.font_color_label_generic = "#" + dataObject.getString(
                            "stylesheet_font_color_label_generic");
                }

                /** font_color_label_tenant */
                if (dataObject.has("stylesheet_font_color_label_tenant")
                        && dataObject.getString("stylesheet_font_color_label_tenant") != null) {
                    modelStylesheet.font_color_label_tenant = "#" + dataObject.getString(
                            "stylesheet_font_color_label_tenant");
                }

                /** font_color_label_building */
                if (dataObject.has("stylesheet_font_color_label_building")
                        && dataObject.getString("stylesheet_font_color_label_building") != null) {
                    modelStylesheet.font_color_label_building = "#" + dataObject.getString(
                            "stylesheet_font_color_label_building");
                }

                /** background_color_tenant */
                if (dataObject.has("stylesheet_background_color_tenant")
                        && dataObject.getString("stylesheet_background_color_tenant") != null) {
                    modelStylesheet.background_color_tenant = "#" + dataObject.getString(
                            "stylesheet_background_color_tenant");
                }

                /** background_color_building */
                if (dataObject.has("stylesheet_background_color_building")
                        && dataObject.getString("stylesheet_background_color_building") != null) {
                    modelStylesheet.background_color_building = "#" + dataObject.getString(
                            "stylesheet_background_color_building");
                }

                /** background_color_generic */
                if (dataObject.has("stylesheet_background_color_generic")
                        && dataObject.getString("stylesheet_background_color_generic") != null) {
                    modelStylesheet.background_color_generic = "#" + dataObject.getString(
                            "stylesheet_background_color_generic");
                }
                /** label_text_style */
                if (dataObject.has("stylesheet_label_text_style")
                        && dataObject.getString("stylesheet_label_text_style") != null) {
                    modelStylesheet.label_text_style = dataObject.getString(
                            "stylesheet_label_text_style");
                }
                /** label_letter_spacing */
                if (dataObject.has("stylesheet_label_letter_spacing")
                        && dataObject.getString("stylesheet_label_letter_spacing") != null) {
                    modelStylesheet.label_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_label_letter_spacing"));
                }

                /** stylesheet_button_small_font_size */
                if (dataObject.has("stylesheet_button_small_font_size")
                        && dataObject.getString("stylesheet_button_small_font_size") != null)
                    modelStylesheet.stylesheet_button_small_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_small_font_size"));

                /** stylesheet_button_small_border_radius */
                if (dataObject.has("stylesheet_button_small_border_radius")
                        && dataObject.getString("stylesheet_button_small_border_radius") != null)
                    modelStylesheet.stylesheet_button_small_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_small_border_radius"));


                /** button_small_text_style */
                if (dataObject.has("stylesheet_button_small_text_style")
                        && dataObject.getString("stylesheet_button_small_text_style") != null) {
                    modelStylesheet.button_small_text_style = dataObject.getString(
                            "stylesheet_button_small_text_style");
                }

                /** button_small_color */
                if (dataObject.has("stylesheet_button_small_color")
                        && dataObject.getString("stylesheet_button_small_color") != null) {
                    modelStylesheet.button_small_color = "#" + dataObject.getString(
                            "stylesheet_button_small_color");
                }

                /** button_small_text_color */
                if (dataObject.has("stylesheet_button_small_text_color")
                        && dataObject.getString("stylesheet_button_small_text_color") != null) {
                    modelStylesheet.button_small_text_color = "#" + dataObject.getString(
                            "stylesheet_button_small_text_color");
                }

                /** button_small_padding */
                if (dataObject.has("stylesheet_button_small_padding")
                        && dataObject.getString("stylesheet_button_small_padding") != null) {
                    modelStylesheet.button_small_padding = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_small_padding"));
                }

                /** button_small_letter_spacing */
                if (dataObject.has("stylesheet_button_small_letter_spacing")
                        && dataObject.getString("stylesheet_button_small_letter_spacing") != null) {
                    modelStylesheet.button_small_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_small_letter_spacing"));
                }

                /** stylesheet_button_big_font_size */
                if (dataObject.has("stylesheet_button_big_font_size")
                        && dataObject.getString("stylesheet_button_big_font_size") != null)
                    modelStylesheet.stylesheet_button_big_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_big_font_size"));


                /** stylesheet_button_big_border_radius */
                if (dataObject.has("stylesheet_button_big_border_radius")
                        && dataObject.getString("stylesheet_button_big_border_radius") != null)
                    modelStylesheet.stylesheet_button_big_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_big_border_radius"));

                /** stylesheet_button_big_text_style */
                if (dataObject.has("stylesheet_button_big_text_style")
                        && dataObject.getString("stylesheet_button_big_text_style") != null)
                    modelStylesheet.button_big_text_style = dataObject.getString(
                            "stylesheet_button_big_text_style");

                /** button_big_color */
                if (dataObject.has("stylesheet_button_big_color")
                        && dataObject.getString("stylesheet_button_big_color") != null) {
                    modelStylesheet.button_big_color = "#" + dataObject.getString(
                            "stylesheet_button_big_color");
                }


                /** button_big_text_color */
                if (dataObject.has("stylesheet_button_big_text_color")
                        && dataObject.getString("stylesheet_button_big_text_color") != null) {
                    modelStylesheet.button_big_text_color = "#" + dataObject.getString(
                            "stylesheet_button_big_text_color");
                }


                /** button_big_padding */
                if (dataObject.has("stylesheet_button_big_padding")
                        && dataObject.getString("stylesheet_button_big_padding") != null) {
                    modelStylesheet.button_big_padding = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_big_padding"));
                }


                /** button_big_letter_spacing */
                if (dataObject.has("stylesheet_button_big_letter_spacing")
                        && dataObject.getString("stylesheet_button_big_letter_spacing") != null) {
                    modelStylesheet.button_big_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_button_big_letter_spacing"));
                }


                /** stylesheet_app_container_margin_top */
                if (dataObject.has("stylesheet_app_container_margin_top")
                        && dataObject.getString("stylesheet_app_container_margin_top") != null) {
                    modelStylesheet.stylesheet_app_container_margin_top = Float.parseFloat(dataObject.getString(
                            "stylesheet_app_container_margin_top"));
                }


                /** stylesheet_app_container_margin_bottom */
                if (dataObject.has("stylesheet_app_container_margin_bottom")
                        && dataObject.getString("stylesheet_app_container_margin_bottom") != null) {
                    modelStylesheet.stylesheet_app_container_margin_bottom = Float.parseFloat(dataObject.getString(
                            "stylesheet_app_container_margin_bottom"));
                }


                /** stylesheet_app_container_margin_side */
                if (dataObject.has("stylesheet_app_container_margin_side")
                        && dataObject.getString("stylesheet_app_container_margin_side") != null) {
                    modelStylesheet.stylesheet_app_container_margin_side = Float.parseFloat(dataObject.getString(
                            "stylesheet_app_container_margin_side"));
                }

                /** Menu Notification */

                // Notification Font Size
                if (dataObject.has("stylesheet_font_size_notification")
                        && dataObject.getString("stylesheet_font_size_notification") != null) {
                    modelStylesheet.stylesheet_font_size_notification = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_notification"));
                }

                /** Main menu */

                // Menu Font Size
                if (dataObject.has("stylesheet_font_size_menu")
                        && dataObject.getString("stylesheet_font_size_menu") != null) {
                    modelStylesheet.stylesheet_font_size_menu = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_menu"));
                }

                // Menu Icon Size
                if (dataObject.has("stylesheet_icon_size_menu")
                        && dataObject.getString("stylesheet_icon_size_menu") != null) {
                    modelStylesheet.stylesheet_icon_size_menu = Float.parseFloat(dataObject.getString(
                            "stylesheet_icon_size_menu"));
                }


                // This key ends in _colour, while most keys here end in _color. Each key string
                // must match the response exactly, or has() reports it missing and the field is
                // skipped.
                if (dataObject.has("stylesheet_main_appmenu_text_colour")
                        && dataObject.getString("stylesheet_main_appmenu_text_colour") != null) {
                    modelStylesheet.main_app_menu_text_color = "#" + dataObject.getString(
                            "stylesheet_main_appmenu_text_colour");
                }


                /** stylesheet_menu_background_color_1 */
                if (dataObject.has("stylesheet_menu_background_color_1")
                        && dataObject.getString("stylesheet_menu_background_color_1") != null) {
                    modelStylesheet.menu_background_color_1 = "#" + dataObject.getString(
                            "stylesheet_menu_background_color_1");
                }

                /** stylesheet_menu_background_color_2 */
                if (dataObject.has("stylesheet_menu_background_color_2")
                        && dataObject.getString("stylesheet_menu_background_color_2") != null) {
                    modelStylesheet.menu_background_color_2 = "#" + dataObject.getString(
                            "stylesheet_menu_background_color_2");
                }

                /** stylesheet_menu_text_style */
                if (dataObject.has("stylesheet_menu_text_style")
                        && dataObject.getString("stylesheet_menu_text_style") != null) {
                    modelStylesheet.menu_text_style = dataObject.getString(
                            "stylesheet_menu_text_style");
                }

                if (dataObject.has("stylesheet_menu_letter_spacing")
                        && dataObject.getString("stylesheet_menu_letter_spacing") != null) {
                    modelStylesheet.menu_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_menu_letter_spacing"));
                }

                /** stylesheet_menu_border_width */
                if (dataObject.has("stylesheet_menu_border_width")
                        && dataObject.getString("stylesheet_menu_border_width") != null) {
                    modelStylesheet.menu_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_menu_border_width"));
                }

                /** stylesheet_menu_border_color */
                if (dataObject.has("stylesheet_menu_border_color")
                        && dataObject.getString("stylesheet_menu_border_color") != null) {
                    // The menu border colour is guarded. The menu icon colour right after it uses
                    // optString with no check, so it becomes "#" alone when its key is missing.
                    modelStylesheet.menu_border_color = "#" + dataObject.getString(
                            "stylesheet_menu_border_color");
                }

                /** stylesheet_menu_icon_colour */
                modelStylesheet.menu_icon_colour = "#" + dataObject.optString(
                        "stylesheet_menu_icon_colour");

                /** stylesheet_footer_appmenu_icon_color */
                if (dataObject.has("stylesheet_footer_appmenu_icon_color")
                        && dataObject.getString("stylesheet_footer_appmenu_icon_color") != null) {
                    modelStylesheet.footer_appmenu_icon_color = "#" + dataObject.getString(
                            "stylesheet_footer_appmenu_icon_color");
                }

                /** stylesheet_footer_appmenu_text_color */
                if (dataObject.has("stylesheet_footer_appmenu_text_color")
                        && dataObject.getString("stylesheet_footer_appmenu_text_color") != null) {
                    modelStylesheet.footer_appmenu_text_color = "#" + dataObject.getString(
                            "stylesheet_footer_appmenu_text_color");
                }

                /** stylesheet_bottom_menu_background_color */
                if (dataObject.has("stylesheet_bottom_menu_background_color")
                        && dataObject.getString("stylesheet_bottom_menu_background_color") != null) {
                    modelStylesheet.bottom_menu_background_color = "#" +
                            dataObject.getString("stylesheet_bottom_menu_background_color");
                }

                /** stylesheet_bottom_navigation_home_name */
                if (dataObject.has("stylesheet_bottom_navigation_home_name")
                        && dataObject.getString("stylesheet_bottom_navigation_home_name") != null) {
                    // The bottom navigation names, icons and custom actions are copied as plain
                    // strings with no "#" prefix; only colour keys get one.
                    modelStylesheet.bottom_navigation_home_name = dataObject.getString(
                            "stylesheet_bottom_navigation_home_name");
                }

                /** stylesheet_bottom_navigation_home_icon */
                if (dataObject.has("stylesheet_bottom_navigation_home_icon")
                        && dataObject.getString("stylesheet_bottom_navigation_home_icon") != null) {
                    modelStylesheet.bottom_navigation_home_icon = dataObject.getString(
                            "stylesheet_bottom_navigation_home_icon");
                }

                /** stylesheet_bottom_navigation_menu_name */
                if (dataObject.has("stylesheet_bottom_navigation_menu_name")
                        && dataObject.getString("stylesheet_bottom_navigation_menu_name") != null) {
                    modelStylesheet.bottom_navigation_menu_name = dataObject.getString(
                            "stylesheet_bottom_navigation_menu_name");
                }

                /** stylesheet_bottom_navigation_menu_icon */
                if (dataObject.has("stylesheet_bottom_navigation_menu_icon")
                        && dataObject.getString("stylesheet_bottom_navigation_menu_icon") != null) {
                    modelStylesheet.bottom_navigation_menu_icon = dataObject.getString(
                            "stylesheet_bottom_navigation_menu_icon");
                }

                /** stylesheet_bottom_navigation_concierge_name */
                if (dataObject.has("stylesheet_bottom_navigation_concierge_name")
                        && dataObject.getString("stylesheet_bottom_navigation_concierge_name") != null) {
                    modelStylesheet.bottom_navigation_concierge_name = dataObject.getString(
                            "stylesheet_bottom_navigation_concierge_name");
                }

                /** stylesheet_bottom_navigation_concierge_icon */
                if (dataObject.has("stylesheet_bottom_navigation_concierge_icon")
                        && dataObject.getString("stylesheet_bottom_navigation_concierge_icon") != null) {
                    modelStylesheet.bottom_navigation_concierge_icon = dataObject.getString(
                            "stylesheet_bottom_navigation_concierge_icon");
                }

                /** stylesheet_bottom_navigation_custom_name_1 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_name_1")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_name_1") != null) {
                    modelStylesheet.bottom_navigation_custom_name_1 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_name_1");
                }

                /** stylesheet_bottom_navigation_custom_icon_1 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_icon_1")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_icon_1") != null) {
                    modelStylesheet.bottom_navigation_custom_icon_1 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_icon_1");
                }

                /** stylesheet_bottom_navigation_custom_action_1 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_action_1")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_action_1") != null) {
                    modelStylesheet.bottom_navigation_custom_action_1 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_action_1");
                }

                /** stylesheet_bottom_navigation_custom_name_2 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_name_2")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_name_2") != null) {
                    modelStylesheet.bottom_navigation_custom_name_2 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_name_2");
                }

                /** stylesheet_bottom_navigation_custom_icon_2 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_icon_2")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_icon_2") != null) {
                    modelStylesheet.bottom_navigation_custom_icon_2 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_icon_2");
                }

                /** stylesheet_bottom_navigation_custom_action_2 */
                if (dataObject.has("stylesheet_bottom_navigation_custom_action_2")
                        && dataObject.getString("stylesheet_bottom_navigation_custom_action_2") != null) {
                    modelStylesheet.bottom_navigation_custom_action_2 = dataObject.getString(
                            "stylesheet_bottom_navigation_custom_action_2");
                }


                /** Banner */

                // Banner Font Size
                if (dataObject.has("stylesheet_font_size_banner")
                        && dataObject.getString("stylesheet_font_size_banner") != null) {
                    // The banner sizes, spacing, widths, heights and width percent are floats, and
                    // the banner border colour gets "#". The banner text style stays a string.
                    modelStylesheet.stylesheet_font_size_banner = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_banner"));
                }

                /** stylesheet_banner_letter_spacing */
                if (dataObject.has("stylesheet_banner_letter_spacing")
                        && dataObject.getString("stylesheet_banner_letter_spacing") != null) {
                    modelStylesheet.banner_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_letter_spacing"));
                }

                /** stylesheet_banner_border_width */
                if (dataObject.has("stylesheet_banner_border_width")
                        && dataObject.getString("stylesheet_banner_border_width") != null) {
                    modelStylesheet.banner_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_border_width"));
                }

                /** stylesheet_banner_border_radius */
                if (dataObject.has("stylesheet_banner_border_radius")
                        && dataObject.getString("stylesheet_banner_border_radius") != null) {
                    modelStylesheet.banner_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_border_radius"));
                }

                /** stylesheet_banner_border_color */
                if (dataObject.has("stylesheet_banner_border_color")
                        && dataObject.getString("stylesheet_banner_border_color") != null) {
                    modelStylesheet.banner_border_color = "#" + dataObject.getString(
                            "stylesheet_banner_border_color");
                }

                /** stylesheet_banner_image_height */
                if (dataObject.has("stylesheet_banner_image_height")
                        && dataObject.getString("stylesheet_banner_image_height") != null) {
                    modelStylesheet.banner_image_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_image_height"));
                }

                /** stylesheet_banner_height */
                if (dataObject.has("stylesheet_banner_height")
                        && dataObject.getString("stylesheet_banner_height") != null) {
                    modelStylesheet.banner_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_height"));
                }

                /** stylesheet_banner_width_percent */
                if (dataObject.has("stylesheet_banner_width_percent")
                        && dataObject.getString("stylesheet_banner_width_percent") != null) {
                    modelStylesheet.banner_width_percent = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_width_percent"));
                }

                /** stylesheet_banner_side_padding */
                if (dataObject.has("stylesheet_banner_side_padding")
                        && dataObject.getString("stylesheet_banner_side_padding") != null) {
                    modelStylesheet.banner_side_padding = Float.parseFloat(dataObject.getString(
                            "stylesheet_banner_side_padding"));
                }

                /** stylesheet_banner_text_style */
                if (dataObject.has("stylesheet_banner_text_style")
                        && dataObject.getString("stylesheet_banner_text_style") != null) {
                    modelStylesheet.banner_text_style = dataObject.getString(
                            "stylesheet_banner_text_style");
                }


                /** Header */

                // Header Font Size
                if (dataObject.has("stylesheet_font_size_header")
                        && dataObject.getString("stylesheet_font_size_header") != null) {
                    modelStylesheet.stylesheet_font_size_header = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_header"));
                }

                /** header_letter_spacing */
                if (dataObject.has("stylesheet_header_letter_spacing")
                        && dataObject.getString("stylesheet_header_letter_spacing") != null) {
                    modelStylesheet.header_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_header_letter_spacing"));
                }

                /** header_text_style */
                if (dataObject.has("stylesheet_header_text_style")
                        && dataObject.getString("stylesheet_header_text_style") != null) {
                    modelStylesheet.header_text_style = dataObject.getString(
                            "stylesheet_header_text_style");
                }

                /** stylesheet_banner_background_color */
                if (dataObject.has("stylesheet_banner_background_color")
                        && dataObject.getString("stylesheet_banner_background_color") != null) {
                    modelStylesheet.banner_background_color = "#" + dataObject.getString(
                            "stylesheet_banner_background_color");
                }

                /** stylesheet_banner_text_color */
                if (dataObject.has("stylesheet_banner_text_color")
                        && dataObject.getString("stylesheet_banner_text_color") != null) {
                    modelStylesheet.banner_text_color = "#" + dataObject.getString(
                            "stylesheet_banner_text_color");
                }

                /** Form */

                /** form_label_font_size */
                if (dataObject.has("stylesheet_form_label_font_size")
                        && dataObject.getString("stylesheet_form_label_font_size") != null) {
                    // Form label and input values follow the same rule: sizes, spacings, radii and
                    // widths become floats, colours get "#", and text styles are copied as they
                    // are.
                    modelStylesheet.form_label_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_label_font_size"));
                }

                /** form_label_font_color */
                if (dataObject.has("stylesheet_form_label_font_color")
                        && dataObject.getString("stylesheet_form_label_font_color") != null) {
                    modelStylesheet.form_label_font_color = "#" + dataObject.getString(
                            "stylesheet_form_label_font_color");
                }

                /** form_label_letter_spacing */
                if (dataObject.has("stylesheet_form_label_letter_spacing")
                        && dataObject.getString("stylesheet_form_label_letter_spacing") != null) {
                    modelStylesheet.form_label_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_label_letter_spacing"));
                }

                /** form_label_text_style */
                if (dataObject.has("stylesheet_form_label_text_style")
                        && dataObject.getString("stylesheet_form_label_text_style") != null) {
                    modelStylesheet.form_label_text_style = dataObject.getString(
                            "stylesheet_form_label_text_style");
                }

                /** layout_tabs_text_style */
                if (dataObject.has("stylesheet_layout_tabs_text_style")
                        && dataObject.getString("stylesheet_layout_tabs_text_style") != null) {
                    modelStylesheet.layout_tabs_text_style = dataObject.getString(
                            "stylesheet_layout_tabs_text_style");
                }

                /** form_input_font_size */
                if (dataObject.has("stylesheet_form_input_font_size")
                        && dataObject.getString("stylesheet_form_input_font_size") != null) {
                    modelStylesheet.form_input_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_input_font_size"));
                }

                /** form_input_letter_spacing */
                if (dataObject.has("stylesheet_form_input_letter_spacing")
                        && dataObject.getString("stylesheet_form_input_letter_spacing") != null) {
                    modelStylesheet.form_input_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_input_letter_spacing"));
                }

                /** form_input_text_style */
                if (dataObject.has("stylesheet_form_input_text_style")
                        && dataObject.getString("stylesheet_form_input_text_style") != null) {
                    modelStylesheet.form_input_text_style = dataObject.getString(
                            "stylesheet_form_input_text_style");
                }

                /** form_input_border_radius */
                if (dataObject.has("stylesheet_form_input_border_radius")
                        && dataObject.getString("stylesheet_form_input_border_radius") != null) {
                    modelStylesheet.form_input_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_input_border_radius"));
                }

                /** form_input_background_color */
                if (dataObject.has("stylesheet_form_input_background_color")
                        && dataObject.getString("stylesheet_form_input_background_color") != null) {
                    modelStylesheet.form_input_background_color = "#" + dataObject.getString(
                            "stylesheet_form_input_background_color");
                }

                /** form_input_border_width */
                if (dataObject.has("stylesheet_form_input_border_width")
                        && dataObject.getString("stylesheet_form_input_border_width") != null) {
                    modelStylesheet.form_input_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_form_input_border_width"));
                }

                /** form_input_font_color */
                if (dataObject.has("stylesheet_form_input_font_color")
                        && dataObject.getString("stylesheet_form_input_font_color") != null) {
                    modelStylesheet.form_input_font_color = "#" + dataObject.getString(
                            "stylesheet_form_input_font_color");
                }

                /** toggle_height */
                if (dataObject.has("stylesheet_toggle_height")
                        && dataObject.getString("stylesheet_toggle_height") != null) {
                    modelStylesheet.toggle_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_toggle_height"));
                }

                /** toggle_on_color */
                if (dataObject.has("stylesheet_toggle_on_color")
                        && dataObject.getString("stylesheet_toggle_on_color") != null) {
                    modelStylesheet.toggle_on_color = "#" + dataObject.getString(
                            "stylesheet_toggle_on_color");
                }

                /** toggle_off_color */
                if (dataObject.has("stylesheet_toggle_off_color")
                        && dataObject.getString("stylesheet_toggle_off_color") != null) {
                    modelStylesheet.toggle_off_color = "#" + dataObject.getString(
                            "stylesheet_toggle_off_color");
                }

                /** accordian_container_border_radius */
                if (dataObject.has("stylesheet_accordian_container_border_radius")
                        && dataObject.getString("stylesheet_accordian_container_border_radius") != null) {
                    modelStylesheet.accordian_container_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_container_border_radius"));
                }

                /** accordian_container_border_width */
                if (dataObject.has("stylesheet_accordian_container_border_width")
                        && dataObject.getString("stylesheet_accordian_container_border_width") != null) {
                    modelStylesheet.accordian_container_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_container_border_width"));
                }

                /** accordian_container_border_color */
                if (dataObject.has("stylesheet_accordian_container_border_color")
                        && dataObject.getString("stylesheet_accordian_container_border_color") != null) {
                    modelStylesheet.accordian_container_border_color = "#" + dataObject.getString(
                            "stylesheet_accordian_container_border_color");
                }

                /** stylesheet_font_size_accordian */
                if (dataObject.has("stylesheet_font_size_accordian")
                        && dataObject.getString("stylesheet_font_size_accordian") != null) {
                    modelStylesheet.stylesheet_font_size_accordian = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_accordian"));
                }

                /** border_radius_accordian */
                if (dataObject.has("stylesheet_border_radius_accordian")
                        && dataObject.getString("stylesheet_border_radius_accordian") != null) {
                    modelStylesheet.border_radius_accordian = Float.parseFloat(dataObject.getString(
                            "stylesheet_border_radius_accordian"));
                }

                /** accordian_title_letter_spacing */
                if (dataObject.has("stylesheet_accordian_title_letter_spacing")
                        && dataObject.getString("stylesheet_accordian_title_letter_spacing") != null) {
                    modelStylesheet.accordian_title_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_title_letter_spacing"));
                }

                /** accordian_title_text_style */
                if (dataObject.has("stylesheet_accordian_title_text_style")
                        && dataObject.getString("stylesheet_accordian_title_text_style") != null) {
                    modelStylesheet.accordian_title_text_style = dataObject.getString(
                            "stylesheet_accordian_title_text_style");
                }

                /** accordian_header_height */
                if (dataObject.has("stylesheet_accordian_header_height")
                        && dataObject.getString("stylesheet_accordian_header_height") != null) {
                    modelStylesheet.accordian_header_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_header_height"));
                }

                /** stylesheet_font_size_accordian_item */
                if (dataObject.has("stylesheet_font_size_accordian_item")
                        && dataObject.getString("stylesheet_font_size_accordian_item") != null) {
                    modelStylesheet.stylesheet_font_size_accordian_item = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_accordian_item"));
                }

                /** accordian_item_letter_spacing */
                if (dataObject.has("stylesheet_accordian_item_letter_spacing")
                        && dataObject.getString("stylesheet_accordian_item_letter_spacing") != null) {
                    modelStylesheet.accordian_item_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_item_letter_spacing"));
                }

                /** accordian_item_text_style */
                if (dataObject.has("stylesheet_accordian_item_text_style")
                        && dataObject.getString("stylesheet_accordian_item_text_style") != null) {
                    modelStylesheet.accordian_item_text_style = dataObject.getString(
                            "stylesheet_accordian_item_text_style");
                }

                /** accordian_padding */
                if (dataObject.has("stylesheet_accordian_padding")
                        && dataObject.getString("stylesheet_accordian_padding") != null) {
                    modelStylesheet.accordian_padding = Float.parseFloat(dataObject.getString(
                            "stylesheet_accordian_padding"));
                }

                /** Generic List Stylesheet */

                /** list_font_size */
                if (dataObject.has("stylesheet_list_font_size")
                        && dataObject.getString("stylesheet_list_font_size") != null) {
                    modelStylesheet.list_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_list_font_size"));
                }

                /** list_height */
                if (dataObject.has("stylesheet_list_height")
                        && dataObject.getString("stylesheet_list_height") != null) {
                    modelStylesheet.list_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_list_height"));
                }

                /** list_seperator_line_color */
                if (dataObject.has("stylesheet_list_seperator_line_color")
                        && dataObject.getString("stylesheet_list_seperator_line_color") != null) {
                    modelStylesheet.list_seperator_line_color = "#" + dataObject.getString(
                            "stylesheet_list_seperator_line_color");
                }

                /** building_info_banner_image_height */
                if (dataObject.has("stylesheet_building_info_banner_image_height")
                        && dataObject.getString("stylesheet_building_info_banner_image_height") != null) {
                    modelStylesheet.building_info_banner_image_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_building_info_banner_image_height"));
                }

                /** building_directory_logo_height */
                if (dataObject.has("stylesheet_building_directory_logo_height")
                        && dataObject.getString("stylesheet_building_directory_logo_height") != null) {
                    modelStylesheet.building_directory_logo_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_building_directory_logo_height"));
                }

                // Font Size TSR (Big)
                if (dataObject.has("stylesheet_font_size_tsr_big")
                        && dataObject.getString("stylesheet_font_size_tsr_big") != null) {
                    modelStylesheet.stylesheet_font_size_tsr_big = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_tsr_big"));
                }

                // Font Size TSR (Small)
                if (dataObject.has("stylesheet_font_size_tsr_small")
                        && dataObject.getString("stylesheet_font_size_tsr_small") != null) {
                    modelStylesheet.stylesheet_font_size_tsr_small = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_tsr_small"));
                }

                /** Registration Theme */

                // Font Size Registration (Big)
                if (dataObject.has("stylesheet_font_size_registration_big")
                        && dataObject.getString("stylesheet_font_size_registration_big") != null) {
                    modelStylesheet.stylesheet_font_size_registration_big = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_registration_big"));
                }

                // Font Size Registration (Input)
                if (dataObject.has("stylesheet_font_size_registration_input")
                        && dataObject.getString("stylesheet_font_size_registration_input") != null) {
                    modelStylesheet.stylesheet_font_size_registration_input = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_registration_input"));
                }

                // Font Size Registration (Small)
                if (dataObject.has("stylesheet_font_size_registration_small")
                        && dataObject.getString("stylesheet_font_size_registration_small") != null) {
                    modelStylesheet.stylesheet_font_size_registration_small = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_registration_small"));
                }

                // Notification Font Color
                if (dataObject.has("stylesheet_font_color_notification")) {
                    // The two notification colours and card_padding are guarded by has alone. A
                    // present card_padding is still converted, so a non-numeric value throws like
                    // the other sizes.
                    modelStylesheet.stylesheet_font_color_notification = "#" + dataObject.getString(
                            "stylesheet_font_color_notification");
                }

                // Notification Background Color
                if (dataObject.has("stylesheet_background_color_notification")) {
                    modelStylesheet.stylesheet_background_color_notification = "#" + dataObject.getString(
                            "stylesheet_background_color_notification");
                }

                // card_padding
                if (dataObject.has("stylesheet_card_padding")) {
                    modelStylesheet.card_padding = Float.parseFloat(dataObject.getString(
                            "stylesheet_card_padding"));
                }

                /**Generic Card */


                /** stylesheet_font_size_card_title */
                if (dataObject.has("stylesheet_font_size_card_title")
                        && dataObject.getString("stylesheet_font_size_card_title") != null) {
                    modelStylesheet.stylesheet_font_size_card_title = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_card_title"));
                }

                /** stylesheet_font_size_card_subtitle */
                if (dataObject.has("stylesheet_font_size_card_subtitle")
                        && dataObject.getString("stylesheet_font_size_card_subtitle") != null) {
                    modelStylesheet.stylesheet_font_size_card_subtitle = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_card_subtitle"));
                }


                /** stylesheet_font_size_card_text */
                if (dataObject.has("stylesheet_font_size_card_text")
                        && dataObject.getString("stylesheet_font_size_card_text") != null) {
                    modelStylesheet.stylesheet_font_size_card_text = Float.parseFloat(dataObject.getString(
                            "stylesheet_font_size_card_text"));
                }

                /** stylesheet_card_image_height */
                if (dataObject.has("stylesheet_card_image_height")
                        && dataObject.getString("stylesheet_card_image_height") != null) {
                    modelStylesheet.stylesheet_card_image_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_card_image_height"));
                }

                /** border_radius_card */
                if (dataObject.has("stylesheet_border_radius_card")
                        && dataObject.getString("stylesheet_border_radius_card") != null) {
                    modelStylesheet.border_radius_card = Float.parseFloat(dataObject.getString(
                            "stylesheet_border_radius_card"));
                }

                /** border_width_card */
                if (dataObject.has("stylesheet_border_width_card")
                        && dataObject.getString("stylesheet_border_width_card") != null) {
                    modelStylesheet.border_width_card = Float.parseFloat(dataObject.getString(
                            "stylesheet_border_width_card"));
                }

                /** border_color_card */
                if (dataObject.has("stylesheet_border_color_card")
                        && dataObject.getString("stylesheet_border_color_card") != null) {
                    modelStylesheet.border_color_card = "#" + dataObject.getString(
                            "stylesheet_border_color_card");
                }


                /** Card Title Letter Spacing */
                if (dataObject.has("stylesheet_card_title_letter_spacing")
                        && dataObject.getString("stylesheet_card_title_letter_spacing") != null) {
                    modelStylesheet.card_title_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_card_title_letter_spacing"));
                }

                /** Card Subtitle Letter Spacing */
                if (dataObject.has("stylesheet_card_subtitle_letter_spacing")
                        && dataObject.getString("stylesheet_card_subtitle_letter_spacing") != null) {
                    modelStylesheet.card_subtitle_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_card_subtitle_letter_spacing"));
                }

                /** Card Title Text Style */
                if (dataObject.has("stylesheet_card_title_text_style")
                        && dataObject.getString("stylesheet_card_title_text_style") != null) {
                    modelStylesheet.card_title_text_style = dataObject.getString(
                            "stylesheet_card_title_text_style");
                }

                /** App Background Color */
                if (dataObject.has("stylesheet_app_background_color")
                        && dataObject.getString("stylesheet_app_background_color") != null) {
                    modelStylesheet.app_background_color = "#" + dataObject.getString(
                            "stylesheet_app_background_color");
                }


                // Font Size Floating Action Button (Small)
                if (dataObject.has("stylesheet_fab_font_size_small")
                        && dataObject.getString("stylesheet_fab_font_size_small") != null) {
                    modelStylesheet.stylesheet_fab_font_size_small = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_font_size_small"));
                }

                // Font Size Floating Action Button (Big)
                if (dataObject.has("stylesheet_fab_font_size_big")
                        && dataObject.getString("stylesheet_fab_font_size_big") != null) {
                    modelStylesheet.stylesheet_fab_font_size_big = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_font_size_big"));
                }

                /** stylesheet_fab_font_style_small_text_style */
                if (dataObject.has("stylesheet_fab_font_style_small_text_style")
                        && dataObject.getString("stylesheet_fab_font_style_small_text_style") != null) {
                    modelStylesheet.stylesheet_fab_font_style_small_text_style = dataObject.getString(
                            "stylesheet_fab_font_style_small_text_style");
                }

                /** stylesheet_fab_letter_spacing_small */
                if (dataObject.has("stylesheet_fab_letter_spacing_small")
                        && dataObject.getString("stylesheet_fab_letter_spacing_small") != null) {
                    modelStylesheet.stylesheet_fab_letter_spacing_small = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_letter_spacing_small"));
                }

                /** stylesheet_fab_font_style_big_text_style */
                if (dataObject.has("stylesheet_fab_font_style_big_text_style")
                        && dataObject.getString("stylesheet_fab_font_style_big_text_style") != null) {
                    modelStylesheet.stylesheet_fab_font_style_big_text_style = dataObject.getString(
                            "stylesheet_fab_font_style_big_text_style");
                }

                /** stylesheet_fab_letter_spacing_big */
                if (dataObject.has("stylesheet_fab_letter_spacing_big")
                        && dataObject.getString("stylesheet_fab_letter_spacing_big") != null) {
                    modelStylesheet.stylesheet_fab_letter_spacing_big = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_letter_spacing_big"));
                }

                //Font Size Floating Action Button (Home)
                if (dataObject.has("stylesheet_fab_home_font_size")
                        && dataObject.getString("stylesheet_fab_home_font_size") != null) {
                    modelStylesheet.stylesheet_fab_home_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_home_font_size"));
                }

                //Font Color Floating Action Button (Home)
                if (dataObject.has("stylesheet_fab_home_font_color")
                        && dataObject.getString("stylesheet_fab_home_font_color") != null) {
                    modelStylesheet.stylesheet_fab_home_font_color = "#" + dataObject.getString(
                            "stylesheet_fab_home_font_color");
                }

                //Text Floating Action Button (Home)
                if (dataObject.has("stylesheet_fab_home_text")
                        && dataObject.getString("stylesheet_fab_home_text") != null) {
                    modelStylesheet.stylesheet_fab_home_text = dataObject.getString(
                            "stylesheet_fab_home_text");
                }

                /** stylesheet_fab_home_font_size_small */
                if (dataObject.has("stylesheet_fab_home_font_size_small")
                        && dataObject.getString("stylesheet_fab_home_font_size_small") != null) {
                    modelStylesheet.stylesheet_fab_home_font_size_small = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_home_font_size_small"));
                }

                /** stylesheet_fab_home_letter_spacing */
                if (dataObject.has("stylesheet_fab_home_letter_spacing")
                        && dataObject.getString("stylesheet_fab_home_letter_spacing") != null) {
                    modelStylesheet.stylesheet_fab_home_letter_spacing = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_home_letter_spacing"));
                }

                /** stylesheet_fab_home_text_style */
                if (dataObject.has("stylesheet_fab_home_text_style")
                        && dataObject.getString("stylesheet_fab_home_text_style") != null) {
                    modelStylesheet.stylesheet_fab_home_text_style = dataObject.getString(
                            "stylesheet_fab_home_text_style");
                }

                //Splash image for floating action button
                if (dataObject.has("stylesheet_fab_splash_image")
                        && dataObject.getString("stylesheet_fab_splash_image") != null) {
                    modelStylesheet.stylesheet_fab_splash_image = dataObject.getString(
                            "stylesheet_fab_splash_image");
                }

                //Control dimension for floating action button
                if (dataObject.has("stylesheet_fab_control_dimension")
                        && dataObject.getString("stylesheet_fab_control_dimension") != null) {
                    // The FAB control dimension is kept as a string, unlike the menu image
                    // dimension next to it, which is parsed to float.
                    modelStylesheet.stylesheet_fab_control_dimension = dataObject.getString(
                            "stylesheet_fab_control_dimension");
                }

                //Image dimension from floating action button
                if (dataObject.has("stylesheet_fab_menu_image_dimension")
                        && dataObject.getString("stylesheet_fab_menu_image_dimension") != null) {
                    modelStylesheet.stylesheet_fab_menu_image_dimension = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_menu_image_dimension"));
                }

                //Image border width from floating action button
                if (dataObject.has("stylesheet_fab_menu_image_border_width")
                        && dataObject.getString("stylesheet_fab_menu_image_border_width") != null) {
                    modelStylesheet.stylesheet_fab_menu_image_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_menu_image_border_width"));
                }

                //Image border radius from floating action button
                if (dataObject.has("stylesheet_fab_menu_image_border_radius")
                        && dataObject.getString("stylesheet_fab_menu_image_border_radius") != null) {
                    modelStylesheet.stylesheet_fab_menu_image_border_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_fab_menu_image_border_radius"));
                }

                //Image border color from floating action button
                if (dataObject.has("stylesheet_fab_menu_image_border_color")
                        && dataObject.getString("stylesheet_fab_menu_image_border_color") != null) {
                    modelStylesheet.stylesheet_fab_menu_image_border_color = "#" + dataObject.getString(
                            "stylesheet_fab_menu_image_border_color");
                }

                //Checkbox On Color
                if (dataObject.has("stylesheet_checkbox_on_color")
                        && dataObject.getString("stylesheet_checkbox_on_color") != null) {
                    modelStylesheet.stylesheet_checkbox_on_color = "#" + dataObject.getString(
                            "stylesheet_checkbox_on_color");
                }

                //Checkbox Off Color
                if (dataObject.has("stylesheet_checkbox_off_color")
                        && dataObject.getString("stylesheet_checkbox_off_color") != null) {
                    modelStylesheet.stylesheet_checkbox_off_color = "#" + dataObject.getString(
                            "stylesheet_checkbox_off_color");
                }

                //Checkbox Border Width
                if (dataObject.has("stylesheet_checkbox_border_width")
                        && dataObject.getString("stylesheet_checkbox_border_width") != null) {
                    modelStylesheet.stylesheet_checkbox_border_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_checkbox_border_width"));
                }

                //Checkbox Border Color
                if (dataObject.has("stylesheet_checkbox_border_color")
                        && dataObject.getString("stylesheet_checkbox_border_color") != null) {
                    modelStylesheet.stylesheet_checkbox_border_color = "#" + dataObject.getString(
                            "stylesheet_checkbox_border_color");
                }

                //Radio Button On Color
                if (dataObject.has("stylesheet_radio_on_color")
                        && dataObject.getString("stylesheet_radio_on_color") != null) {
                    modelStylesheet.stylesheet_radio_on_color = "#" + dataObject.getString(
                            "stylesheet_radio_on_color");
                }

                //Radio Button Off Color
                if (dataObject.has("stylesheet_radio_off_color")
                        && dataObject.getString("stylesheet_radio_off_color") != null) {
                    modelStylesheet.stylesheet_radio_off_color = "#" + dataObject.getString(
                            "stylesheet_radio_off_color");
                }

                //Radio Button Circle Width
                if (dataObject.has("stylesheet_radio_circle_width")
                        && dataObject.getString("stylesheet_radio_circle_width") != null) {
                    modelStylesheet.stylesheet_radio_circle_width = Float.parseFloat(dataObject.getString(
                            "stylesheet_radio_circle_width"));
                }

                //Radio Button Circle Color
                if (dataObject.has("stylesheet_radio_circle_color")
                        && dataObject.getString("stylesheet_radio_circle_color") != null) {
                    modelStylesheet.stylesheet_radio_circle_color = "#" + dataObject.getString(
                            "stylesheet_radio_circle_color");
                }

                // Generic List View List Font Size
                if (dataObject.has("stylesheet_list_font_size")
                        && dataObject.getString("stylesheet_list_font_size") != null) {
                    // The list font size, separator colour and height were already stored earlier
                    // into list_font_size, list_seperator_line_color and list_height. These lines
                    // copy the same keys into the stylesheet_-prefixed fields as well.
                    modelStylesheet.stylesheet_list_font_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_list_font_size"));
                }

                // Generic List View List Separator Line Color
                if (dataObject.has("stylesheet_list_seperator_line_color")
                        && dataObject.getString("stylesheet_list_seperator_line_color") != null) {
                    modelStylesheet.stylesheet_list_seperator_line_color = "#" + dataObject.getString(
                            "stylesheet_list_seperator_line_color");
                }

                // Generic List View Height
                if (dataObject.has("stylesheet_list_height")
                        && dataObject.getString("stylesheet_list_height") != null) {
                    modelStylesheet.stylesheet_list_height = Float.parseFloat(dataObject.getString(
                            "stylesheet_list_height"));
                }


                // Home Banner Title Font Size
                if (dataObject.has("stylesheet_home_banner_title_size")
                        && dataObject.getString("stylesheet_home_banner_title_size") != null) {
                    modelStylesheet.stylesheet_home_banner_title_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_banner_title_size"));
                }

                // Home Banner Title Text Style
                if (dataObject.has("stylesheet_home_banner_title_style")
                        && dataObject.getString("stylesheet_home_banner_title_style") != null) {
                    modelStylesheet.stylesheet_home_banner_title_style = dataObject.getString(
                            "stylesheet_home_banner_title_style");
                }

                // Home Banner Text Size
                if (dataObject.has("stylesheet_home_banner_text_size")
                        && dataObject.getString("stylesheet_home_banner_text_size") != null) {
                    modelStylesheet.stylesheet_home_banner_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_banner_text_size"));
                }

                // Home Quick Link Text Style
                if (dataObject.has("stylesheet_home_quick_link_text_style")
                        && dataObject.getString("stylesheet_home_quick_link_text_style") != null) {
                    modelStylesheet.stylesheet_home_quick_link_text_style = dataObject.getString(
                            "stylesheet_home_quick_link_text_style");
                }

                // Home Quick Link Text Size
                if (dataObject.has("stylesheet_home_quick_link_text_size")
                        && dataObject.getString("stylesheet_home_quick_link_text_size") != null) {
                    modelStylesheet.stylesheet_home_quick_link_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_quick_link_text_size"));
                }

                // Quick Link Icon Color
                if (dataObject.has("stylesheet_quicklink_colour")
                        && dataObject.getString("stylesheet_quicklink_colour") != null) {
                    modelStylesheet.stylesheet_quick_link_icon_color = "#" + dataObject.getString(
                            "stylesheet_quicklink_colour");
                }

                // Home Quick Link Text Color
                if (dataObject.has("stylesheet_home_quick_link_text_color")
                        && dataObject.getString("stylesheet_home_quick_link_text_color") != null) {
                    modelStylesheet.stylesheet_home_quick_link_text_color = "#" + dataObject.getString(
                            "stylesheet_home_quick_link_text_color");
                }

                // Home Section Title Text Size
                if (dataObject.has("stylesheet_home_section_title_size")
                        && dataObject.getString("stylesheet_home_section_title_size") != null) {
                    modelStylesheet.stylesheet_home_section_title_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_section_title_size"));
                }

                // Home Section Title Text Style
                if (dataObject.has("stylesheet_home_section_title_style")
                        && dataObject.getString("stylesheet_home_section_title_style") != null) {
                    modelStylesheet.stylesheet_home_section_title_style = dataObject.getString(
                            "stylesheet_home_section_title_style");
                }

                // Home Section Title Color
                if (dataObject.has("stylesheet_home_section_title_color")
                        && dataObject.getString("stylesheet_home_section_title_color") != null) {
                    modelStylesheet.stylesheet_home_section_title_color = "#" + dataObject.getString(
                            "stylesheet_home_section_title_color");
                }

                // Home Section Item Type Text Size
                if (dataObject.has("stylesheet_home_section_item_type_text_size")
                        && dataObject.getString("stylesheet_home_section_item_type_text_size") != null) {
                    modelStylesheet.stylesheet_home_section_item_type_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_section_item_type_text_size"));
                }

                // Home Section Item Type Text Style
                if (dataObject.has("stylesheet_home_section_item_type_text_style")
                        && dataObject.getString("stylesheet_home_section_item_type_text_style") != null) {
                    modelStylesheet.stylesheet_home_section_item_type_text_style = dataObject.getString(
                            "stylesheet_home_section_item_type_text_style");
                }

                // Home Section Item Title Text Size
                if (dataObject.has("stylesheet_home_section_item_title_text_size")
                        && dataObject.getString("stylesheet_home_section_item_title_text_size") != null) {
                    modelStylesheet.stylesheet_home_section_item_title_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_section_item_title_text_size"));
                }

                // Home Section Item Title Text Color
                if (dataObject.has("stylesheet_home_section_item_title_text_color")
                        && dataObject.getString("stylesheet_home_section_item_title_text_color") != null) {
                    modelStylesheet.stylesheet_home_section_item_title_text_color = "#" + dataObject.getString(
                            "stylesheet_home_section_item_title_text_color");
                }

                // Home Section Item Date Text Size
                if (dataObject.has("stylesheet_home_section_item_date_text_size")
                        && dataObject.getString("stylesheet_home_section_item_date_text_size") != null) {
                    modelStylesheet.stylesheet_home_section_item_date_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_section_item_date_text_size"));
                }

                // Redeem Button Color
                if (dataObject.has("stylesheet_redeem_button_color")
                        && dataObject.getString("stylesheet_redeem_button_color") != null) {
                    // The value is checked with getString but copied with optString. For a present
                    // key both return the same text.
                    modelStylesheet.stylesheet_redeem_button_color = "#" + dataObject.optString(
                            "stylesheet_redeem_button_color");
                }

                // Home Section Card Item Corner Radius
                if (dataObject.has("stylesheet_home_card_item_corner_radius")
                        && dataObject.getString("stylesheet_home_card_item_corner_radius") != null) {
                    modelStylesheet.stylesheet_home_card_item_corner_radius = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_card_item_corner_radius"));
                }

                // Home Section View All Color
                if (dataObject.has("stylesheet_home_section_view_all_color")
                        && dataObject.getString("stylesheet_home_section_view_all_color") != null) {
                    modelStylesheet.stylesheet_home_section_view_all_color = "#" + dataObject.getString(
                            "stylesheet_home_section_view_all_color");
                }

                // Home Section Item View All Text Size
                if (dataObject.has("stylesheet_home_section_item_view_all_text_size")
                        && dataObject.getString("stylesheet_home_section_item_view_all_text_size") != null) {
                    modelStylesheet.stylesheet_home_section_item_view_all_text_size = Float.parseFloat(dataObject.getString(
                            "stylesheet_home_section_item_view_all_text_size"));
                }

                /* Walkthrough screens */
                String _wtSize = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_size");
                // From here the reads use getStringOrNull, which gives null for an absent key, so
                // each field is set only when its key exists. Sizes and margins are parsed to
                // float, colours go through prependHash, and weights, alignments and transforms
                // are copied as strings.
                if (_wtSize != null) modelStylesheet.stylesheet_walkthrough_body_text_size = Float.parseFloat(_wtSize);

                String _wtBodyColor = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_color");
                if (_wtBodyColor != null) modelStylesheet.stylesheet_walkthrough_body_text_color = prependHash(_wtBodyColor);

                String _wtBodyWeight = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_weight");
                if (_wtBodyWeight != null) modelStylesheet.stylesheet_walkthrough_body_text_weight = _wtBodyWeight;

                String _wtBodyAlign = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_alignment");
                if (_wtBodyAlign != null) modelStylesheet.stylesheet_walkthrough_body_text_alignment = _wtBodyAlign;

                String _wtBodyTransform = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_transform");
                if (_wtBodyTransform != null) modelStylesheet.stylesheet_walkthrough_body_text_transform = _wtBodyTransform;

                String _wtBodyMargin = getStringOrNull(dataObject, "stylesheet_walkthrough_body_text_margin_top");
                if (_wtBodyMargin != null) modelStylesheet.stylesheet_walkthrough_body_text_margin_top = Float.parseFloat(_wtBodyMargin);

                String _wtIcon = getStringOrNull(dataObject, "stylesheet_walkthrough_icon_display");
                // The icon and skip display flags default to true when missing or blank. Otherwise
                // Boolean.parseBoolean decides, so "false", "0" and "no" all give false, and only
                // "true" in any letter case gives true.
                if (ValidationUtils.isNotBlank(_wtIcon)) modelStylesheet.stylesheet_walkthrough_icon_display = Boolean.parseBoolean(_wtIcon);
                else modelStylesheet.stylesheet_walkthrough_icon_display = true;

                String _wtSkipDisp = getStringOrNull(dataObject, "stylesheet_walkthrough_skip_display");
                if (ValidationUtils.isNotBlank(_wtSkipDisp)) modelStylesheet.stylesheet_walkthrough_skip_display = Boolean.parseBoolean(_wtSkipDisp);
                else modelStylesheet.stylesheet_walkthrough_skip_display = true;

                String _wtSkipSize = getStringOrNull(dataObject, "stylesheet_walkthrough_skip_size");
                if (_wtSkipSize != null) modelStylesheet.stylesheet_walkthrough_skip_size = Float.parseFloat(_wtSkipSize);

                String _wtSkipColor = getStringOrNull(dataObject, "stylesheet_walkthrough_skip_color");
                if (_wtSkipColor != null) modelStylesheet.stylesheet_walkthrough_skip_color = prependHash(_wtSkipColor);

                String _wtSkipTransform = getStringOrNull(dataObject, "stylesheet_walkthrough_skip_transform");
                if (_wtSkipTransform != null) modelStylesheet.stylesheet_walkthrough_skip_transform = _wtSkipTransform;

                String _wtTitleSize = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_size");
                if (_wtTitleSize != null) modelStylesheet.stylesheet_walkthrough_title_text_size = Float.parseFloat(_wtTitleSize);

                String _wtTitleColor = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_color");
                if (_wtTitleColor != null) modelStylesheet.stylesheet_walkthrough_title_text_color = prependHash(_wtTitleColor);

                String _wtTitleWeight = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_weight");
                if (_wtTitleWeight != null) modelStylesheet.stylesheet_walkthrough_title_text_weight = _wtTitleWeight;

                String _wtTitleTransform = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_transform");
                if (_wtTitleTransform != null) modelStylesheet.stylesheet_walkthrough_title_text_transform = _wtTitleTransform;

                String _wtTitleAlign = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_alignment");
                if (_wtTitleAlign != null) modelStylesheet.stylesheet_walkthrough_title_text_alignment = _wtTitleAlign;

                String _wtTitleMargin = getStringOrNull(dataObject, "stylesheet_walkthrough_title_text_margin_top");
                if (_wtTitleMargin != null) modelStylesheet.stylesheet_walkthrough_title_text_margin_top = Float.parseFloat(_wtTitleMargin);

                // Walkthrough Register Button
                String _wtRegBtnColor = getStringOrNull(dataObject, "stylesheet_walkthrough_register_button_color");
                // The register button colours go through prependHash, which adds the same "#"
                // prefix as the direct concatenation used higher up.
                if (_wtRegBtnColor != null) modelStylesheet.stylesheet_walkthrough_register_button_color = prependHash(_wtRegBtnColor);

                String _wtRegBtnTextColor = getStringOrNull(dataObject, "stylesheet_walkthrough_register_button_text_color");
                if (_wtRegBtnTextColor != null) modelStylesheet.stylesheet_walkthrough_register_button_text_color = prependHash(_wtRegBtnTextColor);

                String _wtRegBtnTextSize = getStringOrNull(dataObject, "stylesheet_walkthrough_register_button_text_size");
                if (_wtRegBtnTextSize != null) modelStylesheet.stylesheet_walkthrough_register_button_text_size = Float.parseFloat(_wtRegBtnTextSize);

                String _wtRegBtnWeight = getStringOrNull(dataObject, "stylesheet_walkthrough_register_button_weight");
                if (_wtRegBtnWeight != null) modelStylesheet.stylesheet_walkthrough_register_button_weight = _wtRegBtnWeight;

                String _wtRegBtnTransform = getStringOrNull(dataObject, "stylesheet_walkthrough_register_button_transform");
                if (_wtRegBtnTransform != null) modelStylesheet.stylesheet_walkthrough_register_button_transform = _wtRegBtnTransform;

                String _wtTextStyle = getStringOrNull(dataObject, "stylesheet_walkthrough_text_style");
                if (_wtTextStyle != null) modelStylesheet.stylesheet_walkthrough_text_style = _wtTextStyle;

                // Banner header, action sheet, banner and progress bar fields
                String _bannerHeaderTitleSize = getStringOrNull(dataObject, "stylesheet_banner_header_title_size");
                // Banner header, action sheet, banner title and subtitle, and progress bar values
                // also use getStringOrNull. Sizes become floats and colours get the "#" prefix. A
                // non-numeric size here throws and leaves the footer images unread.
                if (_bannerHeaderTitleSize != null) modelStylesheet.banner_header_title_size = Float.parseFloat(_bannerHeaderTitleSize);

                String _bannerHeaderTitleColor = getStringOrNull(dataObject, "stylesheet_banner_header_title_color");
                if (_bannerHeaderTitleColor != null) modelStylesheet.banner_header_title_color = prependHash(_bannerHeaderTitleColor);

                String _actionSheetTitleSize = getStringOrNull(dataObject, "stylesheet_action_sheet_title_size");
                if (_actionSheetTitleSize != null) modelStylesheet.action_sheet_title_size = Float.parseFloat(_actionSheetTitleSize);

                String _actionSheetTitleColor = getStringOrNull(dataObject, "stylesheet_action_sheet_title_color");
                if (_actionSheetTitleColor != null) modelStylesheet.action_sheet_title_color = prependHash(_actionSheetTitleColor);

                String _bannerTitleSize = getStringOrNull(dataObject, "stylesheet_banner_title_size");
                if (_bannerTitleSize != null) modelStylesheet.banner_title_size = Float.parseFloat(_bannerTitleSize);

                String _bannerTitleColor = getStringOrNull(dataObject, "stylesheet_banner_title_color");
                if (_bannerTitleColor != null) modelStylesheet.banner_title_color = prependHash(_bannerTitleColor);

                String _bannerSubtitleSize = getStringOrNull(dataObject, "stylesheet_banner_subtitle_size");
                if (_bannerSubtitleSize != null) modelStylesheet.banner_subtitle_size = Float.parseFloat(_bannerSubtitleSize);

                String _bannerSubtitleColor = getStringOrNull(dataObject, "stylesheet_banner_subtitle_color");
                if (_bannerSubtitleColor != null) modelStylesheet.banner_subtitle_color = prependHash(_bannerSubtitleColor);

                String _progressBarBgColor = getStringOrNull(dataObject, "stylesheet_progress_bar_background_color");
                if (_progressBarBgColor != null) modelStylesheet.progress_bar_background_color = prependHash(_progressBarBgColor);

                String _progressBarInactiveColor = getStringOrNull(dataObject, "stylesheet_progress_bar_inactive_color");
                if (_progressBarInactiveColor != null) modelStylesheet.progress_bar_inactive_color = prependHash(_progressBarInactiveColor);

                String _progressBarActiveColor = getStringOrNull(dataObject, "stylesheet_progress_bar_active_color");
                if (_progressBarActiveColor != null) modelStylesheet.progress_bar_active_color = prependHash(_progressBarActiveColor);

                //footerimages
                JSONObject jObjectFooter = dataObject.getJSONObject("footerimages");

                if (jObjectFooter != null) {
                    // footerimages is required, and getJSONObject throws when it is missing.
                    // Because it is the last block, only these four fields are affected. Each
                    // image defaults to an empty string.
                    modelStylesheet.footer_image_home = jObjectFooter.optString("home");
                    modelStylesheet.footer_image_item1 = jObjectFooter.optString("item1");
                    modelStylesheet.footer_image_item2 = jObjectFooter.optString("item2");
                    modelStylesheet.footer_image_menu = jObjectFooter.optString("menu");


                }
            }

        } catch (Exception e) {
            // A failure anywhere above leaves the later theme fields at their initial values. The
            // model is still scaled and returned.
            e.printStackTrace();
        }

        // scaleThemeDimensions runs outside the try, so its result replaces the model on every
        // path. An exception it throws is not caught here and reaches the caller.
        modelStylesheet = AppResources.scaleThemeDimensions(modelStylesheet, context);

        return modelStylesheet;
    }

    /**
     * Maps the whole data object onto WalkthroughConfig with Gson instead of reading fields one by
     * one. Unlike the other public parsers it is package-private, and it keeps the status only in
     * a local variable. If status is not success or any step throws, the freshly built
     * WalkthroughConfig is returned instead of null.
     */
    @Deprecated
    static WalkthroughConfig parseWalkthrough(final Object response_) {
        WalkthroughConfig walkthroughConfig = new WalkthroughConfig();
        try {
            String response = (String) response_;
            JSONObject responseObject = new JSONObject(response);

            String status = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());

            if (status.equalsIgnoreCase("success")) {
                JSONObject dataObject = responseObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());
                // Gson ignores data keys that have no matching field in WalkthroughConfig. Fields
                // with no matching key are not set by Gson.
                walkthroughConfig = new Gson().fromJson(dataObject.toString(), WalkthroughConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return walkthroughConfig;
    }

    /**
     * Puts "#" in front of a colour value, so "FF0000" becomes "#FF0000". It adds the hash without
     * checking for one, so "#FF0000" would become "##FF0000".
     */
    @Deprecated
    private static String prependHash(String color) {
        return "#" + color;
    }

    /**
     * Fills one article from a JSON item. The keys from id to video_url are required and read in
     * order, so the first missing one leaves itself and every later field unset, listImages
     * included. more_info_label is optional and defaults to an empty string.
     */
    @Deprecated
    private static ArticleModel parseArticle(final JSONObject jsonObject_) {

        ArticleModel modelArticle = new ArticleModel();

        try {
            modelArticle.id = jsonObject_.getString("id");
            modelArticle.title = jsonObject_.getString("title");
            modelArticle.subTitle = jsonObject_.getString("subtitle");
            modelArticle.body = jsonObject_.getString("body");
            modelArticle.readMoreLabel = jsonObject_.getString("readmore_label");
            modelArticle.viewCount = jsonObject_.getString("viewcount");
            // link is read with getString, so a nested object arrives as JSON text, which Gson
            // maps onto LinkResponse. If Gson cannot map it, it throws and leaves image, videoUrl
            // and the image list unset.
            modelArticle.link = new Gson().fromJson(jsonObject_
                    .getString("link"), LinkResponse.class);
            modelArticle.image = jsonObject_.getString("image");
            modelArticle.videoUrl = jsonObject_.getString("video_url");
            modelArticle.moreInfoLabel = jsonObject_.optString("more_info_label");

            JSONArray jArrayImages = jsonObject_.getJSONArray("images");
            ArrayList<String> list = new ArrayList<String>();
            // When images is an empty array, the list falls back to one entry holding the main
            // image. For example, images [] with image "a.jpg" gives ["a.jpg"]. A missing images
            // key throws before this point, and listImages stays unset.
            if (jArrayImages != null && jArrayImages.length() > 0) {
                for (int i = 0; i < jArrayImages.length(); i++) {
                    String strImage = jArrayImages.getString(i);
                    list.add(strImage);
                }

                modelArticle.listImages = list;
            } else {
                list.add(modelArticle.image);
                modelArticle.listImages = list;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelArticle;

    }

    /**
     * document_id is optional and becomes an empty string when missing. url, document_name and
     * document_description are required, and the model is returned partly filled when one of them
     * is missing.
     */
    @Deprecated
    private static DocumentListModel parseDocument(final JSONObject jsonObject_) {
        DocumentListModel modelDocList = new DocumentListModel();

        try {
            modelDocList.documentId = jsonObject_.optString("document_id");
            modelDocList.url = jsonObject_.getString("url");
            modelDocList.docName = jsonObject_.getString("document_name");
            modelDocList.docDescription = jsonObject_.getString("document_description");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelDocList;
    }

    /**
     * Reads one building entry of the client list. id, building_name, state and country are
     * required, and pin_enabled defaults to false.
     */
    @Deprecated
    private static BuildingModel parseBuilding(JSONObject jBuilding) {

        BuildingModel modelBuilding = new BuildingModel();
        try {

            modelBuilding.buildingID = jBuilding.getString("id");
            modelBuilding.buildingName = jBuilding.getString("building_name");
            modelBuilding.state = jBuilding.getString("state");
            modelBuilding.country = jBuilding.getString("country");
            modelBuilding.pinEnabled = jBuilding.optBoolean("pin_enabled", false);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelBuilding;
    }

    /**
     * Reads one tenant company. Name, display name, id and floor are required, while pin enabled
     * uses optBoolean and is false when missing. Domains are appended to the model's existing
     * domainList, which must already exist. A missing domains array throws here and leaves
     * domainList as the model created it.
     */
    @Deprecated
    private static CompanyModel parseCompany(JSONObject tenantObject) {
        CompanyModel modelCompany = new CompanyModel();

        try {
            modelCompany.companyName = tenantObject
                    .getString(AppConsts.API_KEYS.COMPANY_NAME.getKey());
            modelCompany.companyDisplayName = tenantObject
                    .getString(AppConsts.API_KEYS.COMPANY_DISPLAY_NAME.getKey());
            modelCompany.companyID = tenantObject
                    .getString(AppConsts.API_KEYS.COMPANY_ID.getKey());
            modelCompany.floor = tenantObject
                    .getString(AppConsts.API_KEYS.COMPANY_FLOOR.getKey());
            modelCompany.tenancyPinEnabled = tenantObject.optBoolean(AppConsts.API_KEYS.PIN_ENABLED.getKey());

            JSONArray jsonArray = tenantObject.getJSONArray(AppConsts.API_KEYS.DOMAINS.getKey());

            if (jsonArray.length() > 0) {

                for (int index = 0; index < jsonArray.length(); index++) {
                    String domain = jsonArray.getString(index);

                    if (domain != null) {
                        modelCompany.domainList.add(domain);
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelCompany;
    }

    /**
     * Uses only the first key of each prefix entry, so extra keys are ignored; {"GB":"44"} gives
     * countryISO "GB" and countryCode "44". An empty object makes iter.next() throw
     * NoSuchElementException, which is caught, and a model with unset fields is returned.
     */
    @Deprecated
    private static ModelCountryCode parseCountryCode(
            final JSONObject jsonObject_) {

        ModelCountryCode modelCountryCode = new ModelCountryCode();

        try {

            // The first key is the ISO code, its value the dialling code
            Iterator<String> iter = jsonObject_.keys();
            modelCountryCode.countryISO = iter.next();

            modelCountryCode.countryCode = jsonObject_
                    .getString(modelCountryCode.countryISO);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return modelCountryCode;
    }

    /**
     * Copies one service request's fields. All seventeen keys are required and read in the order
     * shown, so the first missing key leaves itself and every later field unset, yet the model is
     * still returned. Some field names differ from their keys: tsr_status_last_updated fills
     * tsrLastUpdated, job_detail fills jobDetails and customer_reference fills customerRef.
     */
    @Deprecated
    private static TSRListDataModel parseTsrListData(JSONObject jsonObject_) {
        TSRListDataModel modelTSRListData = new TSRListDataModel();
        try {

            modelTSRListData.tsrStatus = jsonObject_.getString("tsr_status");
            modelTSRListData.tsrID = jsonObject_.getString("tsr_id");
            modelTSRListData.tsrLastUpdated = jsonObject_.getString("tsr_status_last_updated");
            modelTSRListData.tenant = jsonObject_.getString("tenant");
            modelTSRListData.suite = jsonObject_.getString("suite");
            modelTSRListData.requestedBy = jsonObject_.getString("requested_by");
            modelTSRListData.phone = jsonObject_.getString("phone");
            modelTSRListData.email = jsonObject_.getString("email");
            modelTSRListData.fault = jsonObject_.getString("fault");
            modelTSRListData.moreInfo = jsonObject_.getString("more_info");
            modelTSRListData.type = jsonObject_.getString("type");
            modelTSRListData.jobDetails = jsonObject_.getString("job_detail");
            modelTSRListData.customerRef = jsonObject_.getString("customer_reference");
            modelTSRListData.category = jsonObject_.getString("category");
            modelTSRListData.tenantCharge = jsonObject_.getString("tenantcharge");
            modelTSRListData.photo = jsonObject_.getString("photo");
            modelTSRListData.requires_nps = jsonObject_.getString("requires_nps");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return modelTSRListData;
    }

    /**
     * Returns null without logging when Gson cannot map the object onto DateFormats. The caller
     * stores that null as it is.
     */
    @Deprecated
    private static DateFormats parseDateFormats(JSONObject dateFormatsObject) {
        DateFormats dateFormats = null;
        try {
            Gson gson = new Gson();
            dateFormats = gson.fromJson(dateFormatsObject.toString(), DateFormats.class);
        } catch (Exception e) {
            // Unparseable date formats are treated as absent
        }
        return dateFormats;

    }

    /**
     * Reads one directory entry, and the mapping does not follow the names. name fills tenantName,
     * floor fills position, image fills photo and website fills webLink. The person's name, email
     * and phone come from the nested contacts object, which is required: without it the tenant
     * fields are kept and the contact fields stay unset.
     */
    @Deprecated
    private static ModelKeyContacts parseKeyContactDirectory(final JSONObject jsonObject_) {
        ModelKeyContacts modelKeyContacts = new ModelKeyContacts();

        try {

            modelKeyContacts.id = jsonObject_.getString("id");
            modelKeyContacts.tenantName = jsonObject_.getString("name");
            modelKeyContacts.position = jsonObject_.getString("floor");
            modelKeyContacts.photo = jsonObject_.getString("image");
            modelKeyContacts.webLink = jsonObject_.getString("website");

            JSONObject jObjectContacts = jsonObject_
                    .getJSONObject("contacts");

            if (jObjectContacts != null) {
                modelKeyContacts.name = jObjectContacts
                        .getString("contact_name");

                modelKeyContacts.email = jObjectContacts
                        .getString("contact_email");

                modelKeyContacts.mobile = jObjectContacts
                        .getString("contact_phone");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelKeyContacts;
    }

    /**
     * Maps JSON array text onto ExternalLinksModel items with Gson and returns them as a raw
     * ArrayList. On any failure it logs through Timber instead of printing and returns null, so
     * callers must accept a null externalLinks.
     */
    @Deprecated
    private static ArrayList parseExternalLinks(final String jsonObject_) {
        ArrayList list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(jsonObject_,
                    new TypeToken<ArrayList<ExternalLinksModel>>() {
                    }.getType());
        } catch (Exception e) {
            Timber.e(e);
        }
        return list;
    }

    /**
     * Reads one category: id fills id and title fills category. A missing title leaves category
     * unset but keeps id.
     */
    @Deprecated
    private static FeedbackCategoryModel parseFeedbackCategory(final JSONObject jsonObject_) {
        FeedbackCategoryModel feedbackCategoryModel = new FeedbackCategoryModel();
        try {
            feedbackCategoryModel.id = jsonObject_.getString("id");
            feedbackCategoryModel.category = jsonObject_.getString("title");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedbackCategoryModel;
    }

    /**
     * Builds one image entry from optional keys only. Strings default to empty, and link_to_id and
     * link_to_menu_id default to 0, so even a sparse item gives a Gallery. It returns null only if
     * the Gallery constructor throws.
     */
    @Deprecated
    private static Gallery parseGallery(final JSONObject jsonObject_) {
        Gallery g = null;
        try {
            g = new Gallery(
                    jsonObject_.optString("name"),
                    jsonObject_.optString("url"),
                    jsonObject_.optString("link_to"),
                    jsonObject_.optInt("link_to_id"),
                    jsonObject_.optInt("link_to_menu_id")
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        return g;
    }

    /**
     * Reads one key contact with required name, email, mobile, photo and position, in that order.
     * The first missing key leaves itself and the rest unset.
     */
    @Deprecated
    private static ModelKeyContacts parseKeyContact(final JSONObject jsonObject_) {
        ModelKeyContacts modelKeyContacts = new ModelKeyContacts();

        try {
            modelKeyContacts.name = jsonObject_.getString("name");
            modelKeyContacts.email = jsonObject_.getString("email");
            modelKeyContacts.mobile = jsonObject_.getString("mobile");
            modelKeyContacts.photo = jsonObject_.getString("photo");
            modelKeyContacts.position = jsonObject_.getString("position");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelKeyContacts;
    }

    /**
     * Builds one notice and, when a request_more block exists, appends its contact details to the
     * description as HTML. The keys from notice_type to id are required. request_more is read with
     * getJSONObject, so a notice without it throws there and keeps its plain description.
     */
    @Deprecated
    private static NoticesModel parseNotice(final JSONObject jsonObject_, Context context) {

        NoticesModel modelNotice = new NoticesModel();
        try {

            modelNotice.noticeType = jsonObject_.getString("notice_type");
            modelNotice.label = jsonObject_.getString("label");
            modelNotice.title = jsonObject_.getString("title");
            modelNotice.description = jsonObject_.getString("description");
            modelNotice.postedDate = jsonObject_.getString("posted_date");
            modelNotice.noticeId = jsonObject_.getString("id");

            JSONObject jsonObject = jsonObject_.getJSONObject("request_more");
            if (jsonObject != null) {
                modelNotice.name = jsonObject.getString("name");
                modelNotice.email = jsonObject.getString("email");
                modelNotice.mobile = jsonObject.getString("mobile");
                // The description gets a line break, then a bold heading from the
                // noticeboard_information string resource, then each contact on its own line. For
                // description "Lift closed" with name "Reception", email "mail" and mobile "123",
                // the result is "Lift closed<br /><br /><b>heading</b><br />Reception<br />mail<br
                // />123".
                modelNotice.description = modelNotice.description + "<br />";

                if (modelNotice.name != null || modelNotice.email != null || modelNotice.mobile != null) {

                    modelNotice.description = modelNotice.description
                            + "<br /><b>"
                            +
                            context.getResources().getString(R.string.noticeboard_information) + "</b>";
                    if (modelNotice.name != null) {
                        modelNotice.description = modelNotice.description.concat("<br />" + modelNotice.name);
                    }
                    if (modelNotice.email != null) {
                        modelNotice.description = modelNotice.description.concat("<br />" + modelNotice.email);
                    }
                    if (modelNotice.mobile != null) {
                        modelNotice.description = modelNotice.description.concat("<br />" + modelNotice.mobile);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelNotice;
    }

    /**
     * Turns a category's sub_categories object into a raw list of ITServiceSubCategoryModel, one
     * per key, in keys() order. The key becomes subCategory and its string value the description.
     * Only JSONException is caught: a missing sub_categories gives an empty list, and a bad value
     * keeps the entries read before it.
     */
    @Deprecated
    private static List parseSubCategories(JSONObject jsonObject) {

        List list = new ArrayList();
        try {

            JSONObject subJSONObject = jsonObject.getJSONObject("sub_categories");
            Iterator<String> iterator = subJSONObject.keys();
            while (iterator.hasNext()) {

                ITServiceSubCategoryModel modelSubCategory = new ITServiceSubCategoryModel();

                String key = iterator.next();
                modelSubCategory.subCategory = key;

                modelSubCategory.description = subJSONObject.getString(key);
                list.add(modelSubCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads one category using the keys categoryName, categoryID, Type and listOfSubCategory, each
     * required. An empty sub-category array leaves listSubCategory unassigned. Each sub-category
     * goes through parseTsrSubCategory and is added even when partly filled.
     */
    @Deprecated
    private static TSRCategory parseTsrCategory(JSONObject categoryObj) {
        TSRCategory modelTSRCategory = new TSRCategory();

        try {
            modelTSRCategory.categoryName = categoryObj.getString("categoryName");
            modelTSRCategory.categoryID = categoryObj.getString("categoryID");
            modelTSRCategory.type = categoryObj.getString("Type");

            JSONArray subCategoryArray = categoryObj.getJSONArray("listOfSubCategory");
            if (subCategoryArray != null && subCategoryArray.length() > 0) {
                ArrayList<TSRSubCategory> listSubCategory = new ArrayList<TSRSubCategory>();

                for (int subIndex = 0; subIndex < subCategoryArray.length(); subIndex++) {
                    JSONObject subCategoryObj = subCategoryArray.getJSONObject(subIndex);
                    TSRSubCategory modelTSRSubCategory = parseTsrSubCategory(subCategoryObj);
                    if (modelTSRSubCategory != null) {
                        listSubCategory.add(modelTSRSubCategory);
                    }
                }

                modelTSRCategory.listSubCategory = listSubCategory;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelTSRCategory;
    }

    /**
     * Wraps one group's requests into a single TSRListDataModel. Each array element must be an
     * object holding a tsr object, which parseTsrListData reads. The list is assigned only after
     * the loop, so one element without tsr drops the whole group's list, while the wrapper is
     * still returned.
     */
    @Deprecated
    private static TSRListDataModel parseTsrListDataArray(JSONArray tsrArrayObj) {
        TSRListDataModel tsrListDataModel = new TSRListDataModel();
        ArrayList<TSRListDataModel> list = new ArrayList<TSRListDataModel>();
        try {
            for (int index = 0; index < tsrArrayObj.length(); index++) {
                JSONObject tsrObj = tsrArrayObj.getJSONObject(index);

                JSONObject jsonObject = tsrObj.getJSONObject("tsr");


                TSRListDataModel modelTSRListData = parseTsrListData(jsonObject);
                if (modelTSRListData != null) {
                    list.add(modelTSRListData);
                }
            }

            tsrListDataModel.list = list;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return tsrListDataModel;
    }

    /**
     * Reads subCategoryName into name and subCategoryID into subCategoryID; both are required.
     */
    @Deprecated
    private static TSRSubCategory parseTsrSubCategory(JSONObject subCategoryObj) {
        TSRSubCategory modelTSRSubCategory = new TSRSubCategory();

        try {
            modelTSRSubCategory.name = subCategoryObj
                    .getString("subCategoryName");
            modelTSRSubCategory.subCategoryID = subCategoryObj.getString("subCategoryID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelTSRSubCategory;
    }

    /**
     * Reads tenant_name, tenant_hash and response_tenantid, the last one filling tenantID. All
     * three are required, read in that order.
     */
    @Deprecated
    private static TSRTenantModel parseTsrTenant(JSONObject jObject) {
        TSRTenantModel modelTSRTenant = new TSRTenantModel();
        try {
            modelTSRTenant.tenantName = jObject
                    .getString("tenant_name");
            modelTSRTenant.tenantHash = jObject
                    .getString("tenant_hash");
            modelTSRTenant.tenantID = jObject
                    .getString("response_tenantid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelTSRTenant;
    }

    /**
     * Maps vendor list JSON text onto VendorList items with Gson and returns a raw ArrayList, or
     * null after printing the error when Gson fails. JsonSyntaxException and JsonIOException are
     * both subclasses of JsonParseException, so the three catches lead to the same result. Any
     * other runtime exception is not caught here and reaches the caller's handler.
     */
    @Deprecated
    private static ArrayList parseVendorList(String response) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(response,
                    new TypeToken<ArrayList<VendorList>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the user's role flags from a data array of single-key objects at fixed positions.
     * Index 0 holds is_concierge, 1 is_blocked, 2 is_tenant_rep, 3 role, 4 membershipid, 5
     * is_delivery_officer, 6 is_test_user and 7 acx_building_access. The positions, not the key
     * names, decide where each flag is read, so the array order in the response must stay as
     * listed.
     */
    @Deprecated
    public static AuthModel parseAuth(final Object response_) {
        AuthModel modelAuth = new AuthModel();

        try {
            String response = (String) response_;
            //parse the response and fill AuthModel
            JSONObject authObject = new JSONObject(response);
            modelAuth.status = authObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelAuth.message = authObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelAuth.status.equalsIgnoreCase("success")) {


                JSONArray jsonArray = authObject.getJSONArray(AppConsts.COMMON_API_KEYS.DATA.getKey());


                // The fixed indices need at least eight entries. A shorter array throws at the
                // first missing index and keeps only the flags read before it, and an empty array
                // sets none.
                for (int index = 0; index < jsonArray.length(); index++) {
                    modelAuth.isConcierge = jsonArray.getJSONObject(0).getString("is_concierge");
                    modelAuth.isBlocked = jsonArray.getJSONObject(1).getString("is_blocked");
                    modelAuth.isTenantReprasentative = jsonArray.getJSONObject(2).getString("is_tenant_rep");
                    modelAuth.role = jsonArray.getJSONObject(3).getString("role");
                    modelAuth.membershipId = jsonArray.getJSONObject(4).getString("membershipid");
                    modelAuth.isDeliveryOfficer = jsonArray.getJSONObject(5).getString("is_delivery_officer");
                    modelAuth.isTestUser = jsonArray.getJSONObject(6).getString("is_test_user");
                    modelAuth.acxBuildingAccess = jsonArray.getJSONObject(7).getString("acx_building_access");

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelAuth;

    }

    /**
     * Reads the email-check result without testing status. data must be an object with
     * isEmailValidated, userEmail and buildingReceptionEmail, the last one filling receptionEmail.
     * For a failure response that lacks data, status and message are still filled and the rest
     * stays unset. isEmailValidated is kept as a string, not a boolean.
     */
    @Deprecated
    public static AuthModel parseEmailValidation(final Object response_) {
        AuthModel modelAuth = new AuthModel();

        try {
            String response = (String) response_;
            //parse the response and fill AuthModel
            JSONObject authObject = new JSONObject(response);
            modelAuth.status = authObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());

            modelAuth.message = authObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            JSONObject jsonObject = authObject.getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());
            modelAuth.isEmailValidated = jsonObject.getString("isEmailValidated");
            modelAuth.userEmail = jsonObject.getString("userEmail");
            modelAuth.receptionEmail = jsonObject.getString("buildingReceptionEmail");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelAuth;

    }

    /**
     * Reads a flag that may arrive as a boolean or as a string. optString renders the value, and
     * when the key is missing it uses the default rendered as "true" or "false".
     * Boolean.parseBoolean then accepts only "true" in any letter case, so "1" or "yes" give false
     * even when the default is true.
     */
    private static boolean getBooleanOrDefault(JSONObject jsonData, String key, boolean defaultValue) {
        String receivedValue = jsonData.optString(key, "" + defaultValue);
        return Boolean.parseBoolean(receivedValue);
    }

    /**
     * Builds the building information screen: name, banner, title, the tabs to show, and one
     * optional section per page key (directory, amenities, map, contacts, floor plans). Each
     * section that exists also records its title in tabTitles under its AppConsts key. Sections
     * are looked up with optJSONObject, so a missing one is skipped, but keys inside a present
     * section may still be required.
     */
    @Deprecated
    public static BuildingInfoModel parseBuildingInfo(final Object response_) {
        BuildingInfoModel modelBuildingInfo = new BuildingInfoModel();

        try {
            String response = (String) response_;
            //parse the response and fill BuildingInfoModel
            JSONObject responseObject = new JSONObject(response);
            modelBuildingInfo.status = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelBuildingInfo.message = responseObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelBuildingInfo.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = responseObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());
                modelBuildingInfo.buildingName = dataObject
                        .getString("building_name");
                modelBuildingInfo.bannerImage = dataObject
                        .getString("banner_image");
                modelBuildingInfo.title = dataObject
                        .getString("title");

                // tabs_to_display is required, and an empty array leaves tabs unassigned.
                JSONArray tabsToDisplay = dataObject
                        .getJSONArray("tabs_to_display");
                ArrayList<String> listTabsToDisplay = new ArrayList<String>();
                if (tabsToDisplay != null && tabsToDisplay.length() > 0) {
                    for (int i = 0; i < tabsToDisplay.length(); i++) {
                        String tab = tabsToDisplay.getString(i);
                        listTabsToDisplay.add(tab);
                    }
                    modelBuildingInfo.tabs = listTabsToDisplay;
                }

                // tabTitles is attached to the model before it is filled, so titles added before a
                // later failure are still visible to the caller.
                HashMap<String, String> tabTitles = new HashMap<>();
                modelBuildingInfo.tabTitles = tabTitles;

                // page is required. Without it only the name, banner, title and tabs are set.
                JSONObject jObjectPage = dataObject
                        .getJSONObject("page");

                if (jObjectPage != null) {

                    // Parse Directory
                    JSONObject jObjectDirectory = jObjectPage
                            .optJSONObject(AppConsts.BUILDING_DIRECTORY_KEYS.DIRECTORY
                                    .getKey());

                    if (jObjectDirectory != null) {
                        tabTitles.put(AppConsts.BUILDING_DIRECTORY_KEYS.DIRECTORY.getKey(), jObjectDirectory.optString("title"));
                        // overview and highlights are optional and default to empty strings;
                        // highlight is read from the plural key highlights.
                        modelBuildingInfo.overview = jObjectDirectory
                                .optString("overview");
                        modelBuildingInfo.highlight = jObjectDirectory
                                .optString("highlights");

                        JSONArray dataArray = jObjectDirectory
                                .optJSONArray("display_directory");
                        if (dataArray != null && dataArray.length() > 0) {
                            ArrayList<ModelKeyContacts> listKeyContacts = new ArrayList<ModelKeyContacts>();

                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject directoryObject = dataArray
                                        .getJSONObject(index);

                                // Directory entries go through parseKeyContactDirectory, which
                                // reads a different key set from parseKeyContact used for the
                                // contacts section.
                                ModelKeyContacts keyContactDirectory = parseKeyContactDirectory(directoryObject);
                                if (keyContactDirectory != null) {
                                    listKeyContacts.add(keyContactDirectory);
                                }
                            }

                            modelBuildingInfo.listDirectory = listKeyContacts;
                        }
                    }

                    // Parse Amenities
                    JSONObject jObjectAmenities = jObjectPage
                            .optJSONObject(AppConsts.BUILDING_DIRECTORY_KEYS.AMENITIES
                                    .getKey());

                    if (jObjectAmenities != null) {
                        tabTitles.put(AppConsts.BUILDING_DIRECTORY_KEYS.AMENITIES.getKey(), jObjectAmenities.optString("title"));
                        JSONArray dataArray = jObjectAmenities
                                .optJSONArray("images");
                        if (dataArray != null && dataArray.length() > 0) {
                            ArrayList<Gallery> listImages = new ArrayList<>();

                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject directoryObject = dataArray
                                        .getJSONObject(index);

                                // Gallery items are built only from optional keys, so every
                                // element that is an object adds an entry.
                                Gallery gallery = parseGallery(directoryObject);
                                if (gallery != null) {
                                    listImages.add(gallery);
                                }
                            }

                            modelBuildingInfo.gallery = listImages;
                        }
                    }

                    // Parse Maps
                    JSONObject jObjectMaps = jObjectPage
                            .optJSONObject(AppConsts.BUILDING_DIRECTORY_KEYS.MAP
                                    .getKey());

                    if (jObjectMaps != null) {
                        tabTitles.put(AppConsts.BUILDING_DIRECTORY_KEYS.MAP.getKey(), jObjectMaps.optString("title"));
                        // Inside the map section, lat, lng, address, city and country are
                        // required, and lat and lng stay strings. A missing one ends the whole
                        // parse, so contacts and floor plans after it are not read.
                        modelBuildingInfo.lat = jObjectMaps.getString("lat");
                        modelBuildingInfo.lng = jObjectMaps.getString("lng");
                        modelBuildingInfo.address = jObjectMaps.getString("address");
                        modelBuildingInfo.city = jObjectMaps.getString("city");
                        modelBuildingInfo.country = jObjectMaps.getString("country");
                    }

                    // Parse Contacts
                    JSONObject jObjectContacts = jObjectPage
                            .optJSONObject(AppConsts.BUILDING_DIRECTORY_KEYS.CONTACTS
                                    .getKey());

                    if (jObjectContacts != null) {
                        tabTitles.put(AppConsts.BUILDING_DIRECTORY_KEYS.CONTACTS.getKey(), jObjectContacts.optString("title"));

                        JSONArray dataArray = jObjectContacts
                                .optJSONArray("keycontacts");

                        if (dataArray != null && dataArray.length() > 0) {
                            ArrayList<ModelKeyContacts> listKeyContacts = new ArrayList<ModelKeyContacts>();

                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject leasingObject = dataArray
                                        .getJSONObject(index);

                                ModelKeyContacts keyContact = parseKeyContact(leasingObject);
                                if (keyContact != null) {
                                    listKeyContacts.add(keyContact);
                                }
                            }
                            modelBuildingInfo.listKeyContacts = listKeyContacts;
                        }

                        // Leasing is optional, but once the block exists its four lease_contact
                        // keys are required.
                        JSONObject leasingObject = jObjectContacts
                                .optJSONObject("Leasing");

                        if (leasingObject != null) {

                            modelBuildingInfo.leasingPhoto = leasingObject
                                    .getString("lease_contact_photo");
                            modelBuildingInfo.eMail = leasingObject
                                    .getString("lease_contact_email");
                            modelBuildingInfo.phone = leasingObject
                                    .getString("lease_contact_phone");
                            modelBuildingInfo.name = leasingObject
                                    .getString("lease_contact_name");
                        }
                    }

                    // Parse Floor Plans
                    JSONObject jObjectFloorPlans = jObjectPage
                            .optJSONObject(AppConsts.BUILDING_DIRECTORY_KEYS.FLOOR_PLANS
                                    .getKey());

                    // Floor plans contribute only a tab title; no other data is read for them.
                    if (jObjectFloorPlans != null) {
                        tabTitles.put(AppConsts.BUILDING_DIRECTORY_KEYS.FLOOR_PLANS.getKey(), jObjectFloorPlans.optString("title"));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelBuildingInfo;

    }

    /**
     * Parses the client's building list, grouped by state. data is an object whose keys are state
     * names and whose values are arrays of buildings, each read by parseBuilding. The auth token
     * comes from the top-level app_auth_key, not from data, and is read first, so a response
     * without it fails before any state is read. States appear in keys() order, and listState is
     * assigned only after the loop, so one bad state loses them all.
     */
    @Deprecated
    public static ClientModel parseClient(final Object response_) {
        ClientModel modelClient = new ClientModel();
        try {
            String response = (String) response_;
            //parse the response and fill ClientModel
            JSONObject clientObject = new JSONObject(response);

            modelClient.status = clientObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelClient.message = clientObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelClient.status.equalsIgnoreCase("success")) {
                modelClient.authToken = clientObject
                        .getString("app_auth_key");

                JSONObject jObjectData = clientObject
                        .getJSONObject(AppConsts.COMMON_API_KEYS.DATA.getKey());

                Iterator<String> iter = jObjectData.keys();

                ArrayList<StateModel> listStates = new ArrayList<StateModel>();
                while (iter.hasNext()) {
                    StateModel modelState = new StateModel();

                    String key = iter.next();
                    modelState.stateName = key;

                    JSONArray dataArrayBL = jObjectData.getJSONArray(key);

                    for (int index = 0; index < dataArrayBL.length(); index++) {
                        JSONObject jBuilding = dataArrayBL.getJSONObject(index);

                        // parseBuilding always returns a model, so a building missing keys is kept
                        // partly filled.
                        BuildingModel modelBuilding = parseBuilding(jBuilding);

                        if (modelBuilding != null) {
                            // buildingList is created on the first building. A state with an empty
                            // array keeps whatever buildingList a new StateModel starts with.
                            if (modelState.buildingList == null) {
                                modelState.buildingList = new ArrayList<BuildingModel>();
                            }

                            modelState.buildingList.add(modelBuilding);
                        }
                    }

                    listStates.add(modelState);

                }

                modelClient.listState = listStates;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelClient;

    }

    /**
     * Parses the document library into at most one building section and one tenant section, each
     * wrapped in a one-element list of DocumentBuildingModel. Within a section, documents is an
     * object whose keys are category names and whose values are arrays of documents read by
     * parseDocument. Both the building and tenant keys must exist, because get throws for a
     * missing key and that ends the parse.
     */
    @Deprecated
    public static DocumentLibraryModel parseDocumentLibrary(final Object response_) {
        DocumentLibraryModel modelDocLib = new DocumentLibraryModel();

        try {
            String response = (String) response_;
            //parse the response and fill DocumentLibraryModel
            JSONObject docLibObject = new JSONObject(response);

            modelDocLib.status = docLibObject.getString(
                    AppConsts.COMMON_API_KEYS.STATUS.getKey());
            modelDocLib.message = docLibObject.getString(
                    AppConsts.COMMON_API_KEYS.MESSAGE.getKey());

            if (modelDocLib.status.equalsIgnoreCase("success")) {

                JSONObject dataObject = docLibObject.getJSONObject(
                        AppConsts.COMMON_API_KEYS.DATA.getKey());

                modelDocLib.headerText = dataObject.getString("title");

                // A JSON null renders as the text "null", so this test skips a section sent as
                // null. A string value "null" is skipped the same way.
                if (!dataObject.get("building")
                        .toString().equals("null")) {

                    JSONObject jBuilding = dataObject
                            .getJSONObject("building");

                    DocumentBuildingModel modelDocBuilding = new DocumentBuildingModel();

                    // name, title and total are required strings, and total is not converted to a
                    // number.
                    modelDocBuilding.name = jBuilding
                            .getString("name");
                    modelDocBuilding.title = jBuilding
                            .getString("title");
                    modelDocBuilding.total = jBuilding
                            .getString("total");

                    JSONObject jObjectDocuments = jBuilding
                            .getJSONObject("documents");

                    Iterator<String> iter = jObjectDocuments.keys();


                    ArrayList<DocumentCategoryModel> listDocuments = new ArrayList<DocumentCategoryModel>();
                    while (iter.hasNext()) {
                        DocumentCategoryModel modelDocument = new DocumentCategoryModel();

                        String key = iter.next();
                        modelDocument.docCategory = key;

                        JSONArray dataArray = jObjectDocuments.getJSONArray(key);

                        // An empty category array keeps the category in the list but leaves its
                        // listDocument unassigned.
                        if (dataArray != null && dataArray.length() != 0) {
                            ArrayList<DocumentListModel> tmpList = new ArrayList<DocumentListModel>();
                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject tmpObject = dataArray.getJSONObject(index);

                                DocumentListModel modelDocList = parseDocument(tmpObject);
                                if (modelDocList != null) {
                                    tmpList.add(modelDocList);
                                }
                            }

                            modelDocument.listDocument = tmpList;
                        }

                        listDocuments.add(modelDocument);


                    }

                    modelDocBuilding.listDocumentCategory = listDocuments;
                    ArrayList<DocumentBuildingModel> listBuilding = new ArrayList<DocumentBuildingModel>();

                    // The building section is always wrapped in a single-element list, even though
                    // the model field is a list.
                    listBuilding.add(modelDocBuilding);

                    modelDocLib.building = listBuilding;
                }

                // The tenant section is read exactly like the building section but stored in
                // modelDocLib.tenant. A failure in the building section stops the parse before the
                // tenant section is read.
                if (!dataObject.get("tenant")
                        .toString().equals("null")) {

                    JSONObject jBuilding = dataObject
                            .getJSONObject("tenant");

                    DocumentBuildingModel modelDocBuilding = new DocumentBuildingModel();
                    modelDocBuilding.name = jBuilding
                            .getString("name");
                    modelDocBuilding.title = jBuilding
                            .getString("title");
                    modelDocBuilding.total = jBuilding
                            .getString("total");

                    JSONObject jObjectDocuments = jBuilding
                            .getJSONObject("documents");

                    Iterator<String> iter = jObjectDocuments.keys();


                    ArrayList<DocumentCategoryModel> listDocuments = new ArrayList<DocumentCategoryModel>();
                    while (iter.hasNext()) {
                        DocumentCategoryModel modelDocument = new DocumentCategoryModel();

                        String key = iter.next();
                        modelDocument.docCategory = key;

                        JSONArray dataArray = jObjectDocuments.getJSONArray(key);

                        if (dataArray != null && dataArray.length() != 0) {
                            ArrayList<DocumentListModel> tmpList = new ArrayList<DocumentListModel>();
                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject tmpObject = dataArray.getJSONObject(index);

                                DocumentListModel modelDocList = parseDocument(tmpObject);
                                if (modelDocList != null) {
                                    tmpList.add(modelDocList);
                                }
                            }

                            modelDocument.listDocument = tmpList;
                        }

                        listDocuments.add(modelDocument);


                    }

                    modelDocBuilding.listDocumentCategory = listDocuments;
                    ArrayList<DocumentBuildingModel> listTenant = new ArrayList<DocumentBuildingModel>();

                    listTenant.add(modelDocBuilding);

                    modelDocLib.tenant = listTenant;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelDocLib;
    }
}
