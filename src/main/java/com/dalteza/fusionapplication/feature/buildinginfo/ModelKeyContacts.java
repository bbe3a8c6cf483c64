/*
 * Holds one contact entry (name, email, mobile, position, photo, web link, id, tenant name) as
 * public string fields and lets it travel inside a Parcel. The Parcel constructor reads the eight
 * strings in the same order writeToParcel writes them. CREATOR uses that constructor to rebuild
 * entries, including those stored in BuildingInfoModel's contact lists.
 */
package com.dalteza.fusionapplication.feature.buildinginfo;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelKeyContacts implements Parcelable {

    public String name;

    public String email;

    public String mobile;

    public String position;

    public String photo;

    public String webLink;

    public String id;

    public String tenantName;

    /**
     * The order must mirror writeToParcel; swapping a pair such as email and mobile would silently
     * exchange their values.
     */
    public ModelKeyContacts(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        position = in.readString();
        photo = in.readString();
        webLink = in.readString();
        id = in.readString();
        tenantName = in.readString();
    }

    public static final Creator<ModelKeyContacts> CREATOR = new Creator<ModelKeyContacts>() {
        @Override
        public ModelKeyContacts createFromParcel(Parcel in) {
            return new ModelKeyContacts(in);
        }

        @Override
        public ModelKeyContacts[] newArray(int size) {
            return new ModelKeyContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(mobile);
        parcel.writeString(position);
        parcel.writeString(photo);
        parcel.writeString(webLink);
        parcel.writeString(id);
        parcel.writeString(tenantName);
    }

    public ModelKeyContacts() {
    }
}
