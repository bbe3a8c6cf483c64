/*
 * Holds one building's configuration together with the signed-in user's profile fields, as decoded
 * from an API response. It travels between Android components as a Parcelable. Gson matches JSON
 * keys to field names, except that vendorList and policy map to the keys vendors and policy.
 * writeToParcel and the Parcel constructor define the parcel layout by order alone, so they must
 * handle the same fields with matching types in the same sequence. The parcel covers only some of
 * the fields; those absent from both methods, such as interestGroupLabel or globalVendorsTitle,
 * come back with their default values after unparcelling.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;
import com.dalteza.fusionapplication.data.model.response.ordering.VendorList;
import com.dalteza.fusionapplication.data.model.response.policy.PolicyResponse;
import com.dalteza.fusionapplication.feature.ordering.VendorServingModel;
import com.dalteza.fusionapplication.feature.registration.CompanyModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Structure of BuildingDataModel to store BuildingData came from API
 */
public class BuildingDataModel implements Parcelable {
    public String interestGroupLabel;
    /**
     * Boxed flags stay null when the JSON omits them, so readers must tell null apart from false.
     * The primitive booleans default to false instead.
     */
    public Boolean allowIdScanning;
    public Boolean launchMenuOnLoad;
    public Boolean displayInterestGroups;
    public Boolean showCarouselOverlay;
    public Boolean pollsEnabled;
    public String buildingHeroImageUrl;
    public String status;
    /**
     * Decoded as 0 when the key is absent.
     */
    public int statusCode;
    public String message;
    public String buildingID;
    public String buildingName;
    public String buildingAddress;
    public String buildingCity;
    public String buildingState;
    public String buildingPostCode;
    public String buildingCountry;
    public String buildingURI;
    public String buildingTenantServiceURI;
    public String conciergeURL;
    public String buildingLatitude;
    public String buildingLongitude;
    public String leaseContactEmail;
    public String leaseContactPhone;
    public String leaseContactName;
    public String leaseReceptionEmail;
    public String buildingCreated;
    public String buildingModified;
    public int buildingFooterMenuStyle;
    public boolean isHidEnabled;
    public String mobilePrefix;
    public int mobileMin;
    public int mobileMax;
    /**
     * These lists are null, not empty, when the response omits them.
     */
    public ArrayList<ModelCountryCode> listCountryCode;
    public ArrayList<CompanyModel> tenantList;
    public ArrayList<VendorServingModel> vendorServingTypes;
    /**
     * Filled from the JSON key vendors rather than from the field name.
     */
    @SerializedName(value = "vendors")
    public ArrayList<VendorList> vendorList;
    public String currencySymbol;
    public String logo;
    public String tenant;
    public String tenantID;
    public String disable_visitor_access;
    public String unread_notice;
    public ArrayList<Category> newsCategories;
    public ArrayList<Category> eventCategories;
    public ArrayList<Category> conciergeCategories;
    public ArrayList<Category> spaceCategories;
    public int clientHintChars;
    public String deeplink_schema;
    public String regGeneralVendorText;
    public String dallanexRequestEmail;
    public boolean isDallanexRegisteredUser;
    public boolean isGallagherUser;
    public String visitorTenantName;
    public String visitorTenantId;
    public boolean enableConciergeQrScan;

    /**
     * Still written and read at its own slot in the parcel, so removing it from only one of the
     * two methods would shift every later value.
     */
    @Deprecated
    public String termsOfUse;
    public String defaultPromoCode;
    public boolean disableProductPopup;

    /**
     * Filled from the key policy and parceled with writeParcelable, which requires PolicyResponse
     * to be Parcelable; dateFormats is handled the same way.
     */
    @SerializedName(value = "policy")
    public PolicyResponse policy;

    public DateFormats dateFormats;

    public String userName;
    public String userFirstName;
    public String userLastName;
    public String userCompany;
    public String userEmail;
    public String userMobileNumber;

    public boolean userCanToggleBuilding;
    public String credit_card_disclaimer_text;
    public String regTermsText;
    public String regPrivacyText;
    public String regIndividualVendorsText;
    public Boolean displayTax;
    public String taxRate;
    public String taxName;
    public boolean enable_stripe_subscriptions;
    public boolean enable_stripe_subscription_source;
    public boolean offlineAccessEnabled;
    public boolean isGallagherEnabled;
    public String buildingTimeZone;
    public boolean isProxyEnabled;
    public String proxyClientId;
    public int qrExpirySeconds;
    /**
     * Parceled as the toggle's key string and rebuilt with HIDSettingToggle.fromString; a null
     * toggle is written and read back as null. enableTwistGo works the same way.
     */
    public HIDSettingToggle enableMobileId;
    public HIDSettingToggle enableTwistGo;
    public String softUpdateVersion;

    public String globalVendorsTitle;

    /**
     * Rebuilds an instance by reading values in the order writeToParcel writes them. Lists are
     * read with the element class's loader so their element classes can be found.
     */
    public BuildingDataModel(Parcel in) {

        status = in.readString();
        statusCode = in.readInt();
        message = in.readString();
        buildingID = in.readString();
        buildingName = in.readString();
        buildingAddress = in.readString();
        buildingCity = in.readString();
        buildingState = in.readString();
        buildingPostCode = in.readString();
        buildingCountry = in.readString();
        buildingURI = in.readString();
        buildingTenantServiceURI = in.readString();
        conciergeURL = in.readString();
        buildingLatitude = in.readString();
        buildingLongitude = in.readString();
        leaseContactEmail = in.readString();
        leaseContactPhone = in.readString();
        leaseContactName = in.readString();
        leaseReceptionEmail = in.readString();
        buildingCreated = in.readString();
        buildingModified = in.readString();
        buildingFooterMenuStyle = in.readInt();
        mobilePrefix = in.readString();
        mobileMin = in.readInt();
        mobileMax = in.readInt();
        // Each list slot holds either a list or the null marker writeList writes, so a null list
        // comes back as null.
        listCountryCode = in.readArrayList(ModelCountryCode.class.getClassLoader());
        tenantList = in.readArrayList(CompanyModel.class.getClassLoader());
        vendorServingTypes = in.readArrayList(VendorServingModel.class.getClassLoader());
        vendorList = in.readArrayList(VendorList.class.getClassLoader());
        currencySymbol = in.readString();
        logo = in.readString();
        tenant = in.readString();
        tenantID = in.readString();
        disable_visitor_access = in.readString();
        unread_notice = in.readString();
        newsCategories = in.readArrayList(Category.class.getClassLoader());
        eventCategories = in.readArrayList(Category.class.getClassLoader());
        conciergeCategories = in.readArrayList(Category.class.getClassLoader());
        spaceCategories = in.readArrayList(Category.class.getClassLoader());
        termsOfUse = in.readString();
        defaultPromoCode = in.readString();
        // Written with ValidationUtils.booleanToInt and read with intToBoolean, so those helpers
        // must stay inverses for the flag to survive; userCanToggleBuilding uses the same pair.
        disableProductPopup = ValidationUtils.intToBoolean(in.readInt());
        // A null policy is written as a null marker and read back as null.
        policy = in.readParcelable(PolicyResponse.class.getClassLoader());
        dateFormats = in.readParcelable(DateFormats.class.getClassLoader());
        userName = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        userCompany = in.readString();
        userEmail = in.readString();
        userMobileNumber = in.readString();
        userCanToggleBuilding = ValidationUtils.intToBoolean(in.readInt());
        buildingHeroImageUrl = in.readString();
        displayTax = in.readByte() != 0;
        taxRate = in.readString();
        taxName = in.readString();
        offlineAccessEnabled = in.readByte() != 0;
        isGallagherEnabled = in.readByte() != 0;
        buildingTimeZone = in.readString();
        isProxyEnabled = in.readByte() != 0;
        proxyClientId = in.readString();
        qrExpirySeconds = in.readInt();
        String mobileIdKey = in.readString();
        // A null key is kept as null instead of being passed to fromString.
        enableMobileId = mobileIdKey == null ? null : HIDSettingToggle.fromString(mobileIdKey);
        String twistGoKey = in.readString();
        enableTwistGo = twistGoKey == null ? null : HIDSettingToggle.fromString(twistGoKey);
        softUpdateVersion = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written, so there are no special content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout. A new field must be added at the same position here and in the
     * Parcel constructor, or every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(status);
        dest.writeInt(statusCode);
        dest.writeString(message);
        dest.writeString(buildingID);
        dest.writeString(buildingName);
        dest.writeString(buildingAddress);
        dest.writeString(buildingCity);
        dest.writeString(buildingState);
        dest.writeString(buildingPostCode);
        dest.writeString(buildingCountry);
        dest.writeString(buildingURI);
        dest.writeString(buildingTenantServiceURI);
        dest.writeString(conciergeURL);
        dest.writeString(buildingLatitude);
        dest.writeString(buildingLongitude);
        dest.writeString(leaseContactEmail);
        dest.writeString(leaseContactPhone);
        dest.writeString(leaseContactName);
        dest.writeString(leaseReceptionEmail);
        dest.writeString(buildingCreated);
        dest.writeString(buildingModified);
        dest.writeInt(buildingFooterMenuStyle);
        dest.writeString(mobilePrefix);
        dest.writeInt(mobileMin);
        dest.writeInt(mobileMax);
        // writeList writes each element with writeValue, so list elements must be a type Parcel
        // can write, such as Parcelable or Serializable.
        dest.writeList(listCountryCode);
        dest.writeList(tenantList);
        dest.writeList(vendorServingTypes);
        dest.writeList(vendorList);
        dest.writeString(currencySymbol);
        dest.writeString(logo);
        dest.writeString(tenant);
        dest.writeString(tenantID);
        dest.writeString(disable_visitor_access);
        dest.writeString(unread_notice);
        dest.writeList(newsCategories);
        dest.writeList(eventCategories);
        dest.writeList(conciergeCategories);
        dest.writeList(spaceCategories);
        dest.writeString(termsOfUse);
        dest.writeString(defaultPromoCode);
        dest.writeInt(ValidationUtils.booleanToInt(disableProductPopup));
        dest.writeParcelable(policy, flags);
        dest.writeParcelable(dateFormats, flags);
        dest.writeString(userName);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(userCompany);
        dest.writeString(userEmail);
        dest.writeString(userMobileNumber);
        dest.writeInt(ValidationUtils.booleanToInt(userCanToggleBuilding));
        dest.writeString(buildingHeroImageUrl);
        dest.writeInt(Boolean.TRUE.equals(displayTax)? 1:0);
        dest.writeString(taxRate);
        dest.writeString(taxName);
        dest.writeInt(offlineAccessEnabled? 1:0);
        dest.writeInt(isGallagherEnabled? 1:0);
        dest.writeString(buildingTimeZone);
        dest.writeInt(isProxyEnabled? 1:0);
        dest.writeString(proxyClientId);
        dest.writeInt(qrExpirySeconds);
        // Stores only the toggle's key string; the constructor turns it back into a toggle.
        dest.writeString(enableMobileId != null ? enableMobileId.key : null);
        dest.writeString(enableTwistGo != null ? enableTwistGo.key : null);
        dest.writeString(softUpdateVersion);
    }

    /**
     * Parcel uses this creator to rebuild single instances and typed arrays.
     */
    public static final Creator<BuildingDataModel> CREATOR = new Creator<BuildingDataModel>() {
        @Override
        public BuildingDataModel createFromParcel(Parcel in) {
            return new BuildingDataModel(in);
        }

        @Override
        public BuildingDataModel[] newArray(int size) {
            return new BuildingDataModel[size];
        }
    };


    /**
     * An empty constructor for Gson and for callers that build the object field by field.
     */
    public BuildingDataModel() {
    }
}
