/*
 * Holds a subcategory id and name and parcels them as two strings, id first. The Parcel
 * constructor reads them back in that same order, so both sides must change together.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

public class TSRSubCategory implements Parcelable {

    public String  subCategoryID;
    public String name;


    public TSRSubCategory(Parcel in) {
        subCategoryID = in.readString();
        name = in.readString();
    }

    public static final Creator<TSRSubCategory> CREATOR = new Creator<TSRSubCategory>() {
        @Override
        public TSRSubCategory createFromParcel(Parcel in) {
            return new TSRSubCategory(in);
        }

        @Override
        public TSRSubCategory[] newArray(int size) {
            return new TSRSubCategory[size];
        }
    };

    /**
     * Leaves both fields null for callers that set them directly.
     */
    public TSRSubCategory() {

    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subCategoryID);
        dest.writeString(name);
    }
}
