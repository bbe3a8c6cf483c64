/*
 * One subcategory: the label shown in the subcategory spinner and the description the fragment
 * prefills when it is chosen, parcelled as two strings.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.os.Parcel;
import android.os.Parcelable;

public class ITServiceSubCategoryModel implements Parcelable {

    public static final Creator<ITServiceSubCategoryModel> CREATOR = new Creator<ITServiceSubCategoryModel>() {
        @Override
        public ITServiceSubCategoryModel createFromParcel(Parcel in) {
            return new ITServiceSubCategoryModel(in);
        }

        @Override
        public ITServiceSubCategoryModel[] newArray(int size) {
            return new ITServiceSubCategoryModel[size];
        }
    };
    public String subCategory, description;

    public ITServiceSubCategoryModel() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.subCategory);
        parcel.writeString(this.description);
    }

    /**
     * Reads subCategory and then description, the order in which writeToParcel writes them.
     */
    protected ITServiceSubCategoryModel(Parcel in) {
        this.subCategory = in.readString();
        this.description = in.readString();
    }
}
