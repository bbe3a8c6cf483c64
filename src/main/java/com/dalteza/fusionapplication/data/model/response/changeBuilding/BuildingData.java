/*
 * Describes one building with an id, a name read from "building_name" and its tenants, and passes
 * it between Android components as a Parcelable. The parcel constructor reads id, name, then the
 * tenant list, matching writeToParcel; a fresh list receives the tenants, each rebuilt with
 * TenantData's class loader.
 */
package com.dalteza.fusionapplication.data.model.response.changeBuilding;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BuildingData implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("building_name")
    public String name;

    @SerializedName("tenants")
    public ArrayList<TenantData> tenants;

    private BuildingData(Parcel in) {
        id = in.readString();
        name = in.readString();
        tenants = new ArrayList();
        in.readList(tenants, TenantData.class.getClassLoader());
    }

    /**
     * Returns the raw name with no fallback, so it is null when the JSON key was absent.
     */
    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeList(tenants);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BuildingData> CREATOR = new Creator<BuildingData>() {
        @Override
        public BuildingData createFromParcel(Parcel in) {
            return new BuildingData(in);
        }

        @Override
        public BuildingData[] newArray(int size) {
            return new BuildingData[size];
        }
    };
}
