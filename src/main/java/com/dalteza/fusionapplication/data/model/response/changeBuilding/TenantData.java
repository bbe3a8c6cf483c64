/*
 * Describes one tenant with an id, a name and an optional display name, parcels those three
 * strings in a fixed order, and offers getDisplayOrName to pick the label to show.
 */
package com.dalteza.fusionapplication.data.model.response.changeBuilding;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import com.google.gson.annotations.SerializedName;

public class TenantData implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("tenant_name")
    public String name;

    @SerializedName("display_name")
    public String displayName;

    /**
     * Reads id, name, then displayName, matching the order in writeToParcel.
     */
    private TenantData(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
    }

    /**
     * When ValidationUtils.isNotBlank rejects displayName, name is returned instead with no check
     * of its own, so the result can still be null or blank.
     */
    public String getDisplayOrName() {
        if (ValidationUtils.isNotBlank(displayName)) {
            return displayName;
        }
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, displayName must match the parcel constructor, or the strings come
        // back in the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TenantData> CREATOR = new Creator<TenantData>() {
        @Override
        public TenantData createFromParcel(Parcel in) {
            return new TenantData(in);
        }

        @Override
        public TenantData[] newArray(int size) {
            return new TenantData[size];
        }
    };
}
