/*
 * Reply to the visitor scan request, carrying status, message and visitor details as strings. It
 * is parcelable so it can travel in fragment arguments.
 */
package com.dalteza.fusionapplication.feature.scanmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanMenuModel implements Parcelable {
    public String status;
    public String message;
    public String data;
    public String apiName;
    public String name;
    public String companyName;
    public String personVisiting;
    public String companyVisiting;

    // Parcelable implementation
    protected ScanMenuModel(Parcel in) {
        // Reads must follow the exact order writeToParcel writes. Adding or reordering a field
        // means changing both, or values shift into the wrong fields.
        status = in.readString();
        message = in.readString();
        data = in.readString();
        apiName = in.readString();
        name = in.readString();
        companyName = in.readString();
        personVisiting = in.readString();
        companyVisiting = in.readString();
    }

    public static final Creator<ScanMenuModel> CREATOR = new Creator<ScanMenuModel>() {
        @Override
        public ScanMenuModel createFromParcel(Parcel in) {
            return new ScanMenuModel(in);
        }

        @Override
        public ScanMenuModel[] newArray(int size) {
            return new ScanMenuModel[size];
        }
    };

    public ScanMenuModel() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(data);
        dest.writeString(apiName);
        dest.writeString(name);
        dest.writeString(companyName);
        dest.writeString(personVisiting);
        dest.writeString(companyVisiting);
    }
}
