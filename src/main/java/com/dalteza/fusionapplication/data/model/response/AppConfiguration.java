/*
 * Holds one app configuration entry read from JSON by Gson, with three fields mapped to
 * differently named keys, and passes it between Android components as a Parcelable. The parcel
 * constructor must read fields in the same order that writeToParcel writes them: countryCode,
 * endpoint, clientIds, name, the default flag, then orderingEndpoint.
 */
package com.dalteza.fusionapplication.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppConfiguration implements Parcelable {

    public String name;
    public String countryCode;
    public String endpoint;

    @SerializedName("clientids")
    public String clientIds;

    /**
     * The annotation still applies to isDefault despite the blank line after it.
     */
    @SerializedName("isdefault")

    public boolean isDefault;
    @SerializedName("coffee_details")
    public String orderingEndpoint;

    protected AppConfiguration(Parcel in) {
        countryCode = in.readString();
        endpoint = in.readString();
        clientIds = in.readString();
        name = in.readString();
        // The flag travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        isDefault = in.readByte() != 0;
        orderingEndpoint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(endpoint);
        dest.writeString(clientIds);
        dest.writeString(name);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(orderingEndpoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppConfiguration> CREATOR = new Creator<AppConfiguration>() {
        @Override
        public AppConfiguration createFromParcel(Parcel in) {
            return new AppConfiguration(in);
        }

        @Override
        public AppConfiguration[] newArray(int size) {
            return new AppConfiguration[size];
        }
    };
}
