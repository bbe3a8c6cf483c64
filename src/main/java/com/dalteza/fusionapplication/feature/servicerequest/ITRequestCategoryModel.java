/*
 * Holds the server's reply to the category request (a status, a message and the category list) and
 * can be passed through an Android Parcel.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ITRequestCategoryModel implements Parcelable {

    public String status;
    public String message;
    public List<ITServiceCategoryModel> listCategory;


    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected ITRequestCategoryModel(Parcel in) {
        this.status = in.readString();
        this.message = in.readString();
        // The ITServiceCategoryModel class loader lets the list's elements be rebuilt as that
        // type.
        this.listCategory = in.readArrayList(ITServiceCategoryModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status);
        parcel.writeString(this.message);
        parcel.writeList(this.listCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts with an empty list, so the fragment can insert its placeholder without a null check.
     */
    public ITRequestCategoryModel() {
        this.listCategory = new ArrayList<>();
    }

    public static final Creator<ITRequestCategoryModel> CREATOR = new Creator<ITRequestCategoryModel>() {
        @Override
        public ITRequestCategoryModel createFromParcel(Parcel in) {
            return new ITRequestCategoryModel(in);
        }

        @Override
        public ITRequestCategoryModel[] newArray(int size) {
            return new ITRequestCategoryModel[size];
        }
    };
}
