/*
 * Holds one menu tile's settings, filled by Gson from JSON keys such as grid_column_width and
 * is_hidden, and passed across Parcels as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, including the nested MenuParamsModel. A field that
 * is added or moved must change in both places together, or every later field reads the wrong
 * value. FragmentMenu reads isHidden, tileColumnWidth, isBlankTile, action and params, and
 * rewrites tileColumnWidth in place while laying out rows.
 */
package com.dalteza.fusionapplication.feature.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuModel implements Parcelable {
    public String id;
    public String action;
    public int order;
    @SerializedName("grid_column_width")
    public int tileColumnWidth;
    @SerializedName("is_blank_tile")
    public int isBlankTile;
    @SerializedName("available_tenant")
    public String availableTenant;
    public String title;
    @SerializedName("version_from")
    public String versionFrom;
    @SerializedName("version_to")
    public String versionTo;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("colour1")
    public String tileColor1;
    @SerializedName("colour2")
    public String tileColor2;
    public MenuParamsModel params;
    @SerializedName("is_hidden")
    public int isHidden; // O Visible, 1 Hidden. If empty will be treated as 0

    protected MenuModel(Parcel in) {
        id = in.readString();
        action = in.readString();
        order = in.readInt();
        availableTenant = in.readString();
        title = in.readString();
        versionFrom = in.readString();
        versionTo = in.readString();
        iconUrl = in.readString();
        tileColor1 = in.readString();
        tileColor2 = in.readString();
        tileColumnWidth = in.readInt();
        isBlankTile = in.readInt();
        // Rebuilt with MenuParamsModel's class loader; a null written by writeToParcel reads back
        // as null.
        params = in.readParcelable(MenuParamsModel.class.getClassLoader());
        isHidden = in.readInt();
    }

    public static final Creator<MenuModel> CREATOR = new Creator<MenuModel>() {
        @Override
        public MenuModel createFromParcel(Parcel in) {
            return new MenuModel(in);
        }

        @Override
        public MenuModel[] newArray(int size) {
            return new MenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(action);
        dest.writeInt(order);
        dest.writeString(availableTenant);
        dest.writeString(title);
        dest.writeString(versionFrom);
        dest.writeString(versionTo);
        dest.writeString(iconUrl);
        dest.writeString(tileColor1);
        dest.writeString(tileColor2);
        dest.writeInt(tileColumnWidth);
        dest.writeInt(isBlankTile);
        dest.writeParcelable(params, flags);
        dest.writeInt(isHidden);
    }
}
