/*
 * Carries the building info response as public fields and moves it across Android Parcel
 * boundaries. The Parcel constructor reads each field in exactly the order writeToParcel writes
 * it: strings with readString and writeString, the four lists with readArrayList and writeList,
 * and the tab-title map with readHashMap and writeMap. CREATOR routes unparceling to that
 * constructor. tabs holds the keys of the tabs to show, tabTitles maps such a key to a display
 * title, and listKeyContacts and listDirectory both hold ModelKeyContacts entries.
 */
package com.dalteza.fusionapplication.feature.buildinginfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.Gallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model for building info API
 *
 */

public class BuildingInfoModel implements Parcelable {


    public String status;

    public String message;

    public String buildingName;

    public String bannerImage;

    public String title;

    public ArrayList<String> tabs;

    public String overview;

    public String highlight;

    public ArrayList<Gallery> gallery;

    public String lat;

    public String lng;

    public String address;

    public String city;

    public String country;

    public String leasingPhoto;

    public String eMail;

    public String phone;

    public String name;

    public ArrayList<ModelKeyContacts> listKeyContacts;

    public ArrayList<ModelKeyContacts> listDirectory;

    public HashMap<String, String> tabTitles;

    /**
     * Reads fields by position, so the order must match writeToParcel field for field. Adding a
     * read here without a matching write at the same spot shifts every later value: a new read
     * placed before lat would take lat's value, and lat would receive the value written for lng.
     */
    public BuildingInfoModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        buildingName = in.readString();
        bannerImage = in.readString();
        title = in.readString();
        tabs = in.readArrayList(String.class.getClassLoader());
        overview = in.readString();
        highlight = in.readString();
        gallery = in.readArrayList(Gallery.class.getClassLoader());
        lat = in.readString();
        lng = in.readString();
        address = in.readString();
        city = in.readString();
        country = in.readString();
        leasingPhoto = in.readString();
        eMail = in.readString();
        phone = in.readString();
        name = in.readString();
        listKeyContacts = in.readArrayList(ModelKeyContacts.class.getClassLoader());
        listDirectory = in.readArrayList(ModelKeyContacts.class.getClassLoader());
        tabTitles = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Leaves every field null until it is assigned directly.
     */
    public BuildingInfoModel() {
    }

    public static final Creator<BuildingInfoModel> CREATOR = new Creator<BuildingInfoModel>() {
        @Override
        public BuildingInfoModel createFromParcel(Parcel in) {
            return new BuildingInfoModel(in);
        }

        @Override
        public BuildingInfoModel[] newArray(int size) {
            return new BuildingInfoModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeString(buildingName);
        parcel.writeString(bannerImage);
        parcel.writeString(title);
        parcel.writeList(tabs);
        parcel.writeString(overview);
        parcel.writeString(highlight);
        parcel.writeList(gallery);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(leasingPhoto);
        parcel.writeString(eMail);
        parcel.writeString(phone);
        parcel.writeString(name);
        parcel.writeList(listKeyContacts);
        parcel.writeList(listDirectory);
        parcel.writeMap(tabTitles);
    }
}
