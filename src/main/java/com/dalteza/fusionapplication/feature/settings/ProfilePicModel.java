/*
 * Holds a status, message, image string and API name that Android can pass inside a Parcel. The
 * four strings are written and read back in one fixed order.
 */
package com.dalteza.fusionapplication.feature.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfilePicModel implements Parcelable {
    public String status;
    public String message;
    public String image;
    public String apiName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other puts values in the wrong fields.
     */
    protected ProfilePicModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        image = in.readString();
        apiName = in.readString();
    }

    public ProfilePicModel() {
    }

    public static final Creator<ProfilePicModel> CREATOR = new Creator<ProfilePicModel>() {
        @Override
        public ProfilePicModel createFromParcel(Parcel in) {
            return new ProfilePicModel(in);
        }

        @Override
        public ProfilePicModel[] newArray(int size) {
            return new ProfilePicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(image);
        dest.writeString(apiName);
    }
}
