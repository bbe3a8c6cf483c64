/*
 * One IT service category, with the email the fragment sends as the request's delivery address and
 * the category's subcategories, able to travel in a Parcel.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ITServiceCategoryModel implements Parcelable {
    public String Category, email;
    public List<ITServiceSubCategoryModel> listSubCategory;

    /**
     * Field order must match writeToParcel: Category, email, then the subcategory list.
     */
    protected ITServiceCategoryModel(Parcel in) {
        this.Category = in.readString();
        this.email = in.readString();
        this.listSubCategory = in.readArrayList(ITServiceSubCategoryModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.Category);
        parcel.writeString(this.email);
        parcel.writeList(this.listSubCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves listSubCategory null; the fragment builds its placeholder this way, which works only
     * because position 0 never expands its subcategories.
     */
    public ITServiceCategoryModel() {
    }

    public static final Creator<ITServiceCategoryModel> CREATOR = new Creator<ITServiceCategoryModel>() {
        @Override
        public ITServiceCategoryModel createFromParcel(Parcel in) {
            return new ITServiceCategoryModel(in);
        }

        @Override
        public ITServiceCategoryModel[] newArray(int size) {
            return new ITServiceCategoryModel[size];
        }
    };
}
