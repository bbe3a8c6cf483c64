/*
 * Carries the extra options of a menu tile, mapped by Gson from JSON, with some snake_case keys,
 * and sent through Parcels as a nested Parcelable inside MenuModel. The private Parcel constructor
 * and writeToParcel must keep the same field order, which differs from declaration order:
 * navigationTitle comes after integration. A change to one side without the other shifts every
 * later field.
 */
package com.dalteza.fusionapplication.feature.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuParamsModel implements Parcelable {
    public String name;
    public String url;
    public String icon;
    /**
     * FragmentMenu clears notifications by this value when it is non-blank, ahead of the tile's
     * action.
     */
    public String category;
    public String location;
    @SerializedName("no_header")
    public String noHeader;

    @SerializedName("android_schema")
    public String androidSchema;
    @SerializedName("android_url")
    public String androidUrl;

    public String integration;
    @SerializedName("coming_soon")
    public String comingSoon;
    @SerializedName("hide_secondtab")
    public boolean hideSecondtab;
    public String quicklinkEnabled;
    public String quicklinkPosition;
    @SerializedName("navigation_title")
    public String navigationTitle;

    /**
     * Private, so parcels are turned into objects only through CREATOR.
     */
    private MenuParamsModel(Parcel in) {
        name = in.readString();
        url = in.readString();
        icon = in.readString();
        category = in.readString();
        location = in.readString();
        noHeader = in.readString();
        androidSchema = in.readString();
        androidUrl = in.readString();
        integration = in.readString();
        navigationTitle = in.readString();
        comingSoon = in.readString();
        // Any non-zero stored value reads back as true.
        hideSecondtab = in.readByte() != 0;
        quicklinkEnabled = in.readString();
        quicklinkPosition = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeString(location);
        dest.writeString(noHeader);
        dest.writeString(androidSchema);
        dest.writeString(androidUrl);
        dest.writeString(integration);
        dest.writeString(navigationTitle);
        dest.writeString(comingSoon);
        // Stores the boolean as 1 or 0, because Parcel has no plain boolean write here.
        dest.writeInt(hideSecondtab ? 1 : 0);
        dest.writeString(quicklinkEnabled);
        dest.writeString(quicklinkPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuParamsModel> CREATOR = new Creator<MenuParamsModel>() {
        @Override
        public MenuParamsModel createFromParcel(Parcel in) {
            return new MenuParamsModel(in);
        }

        @Override
        public MenuParamsModel[] newArray(int size) {
            return new MenuParamsModel[size];
        }
    };
}
