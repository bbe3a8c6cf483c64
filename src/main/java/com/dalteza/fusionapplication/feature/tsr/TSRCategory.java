/*
 * A category with its name, type, id and subcategories, made Parcelable so it can be carried
 * inside TSRFormModel between the wizard screens. writeToParcel and the Parcel constructor must
 * keep their field order identical.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSRCategory implements Parcelable {
    public String categoryName, type, categoryID;
    public ArrayList<TSRSubCategory> listSubCategory;


    public TSRCategory(Parcel in) {
        categoryName = in.readString();
        type = in.readString();
        categoryID = in.readString();
        // Subcategories are read with TSRSubCategory's class loader. Each element must be
        // something writeList can write, such as a Parcelable.
        listSubCategory = in.readArrayList(TSRSubCategory.class.getClassLoader());
    }

    public TSRCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(type);
        dest.writeString(categoryID);
        dest.writeList(listSubCategory);
    }

    public static final Creator<TSRCategory> CREATOR = new Creator<TSRCategory>() {
        @Override
        public TSRCategory createFromParcel(Parcel in) {
            return new TSRCategory(in);
        }

        @Override
        public TSRCategory[] newArray(int size) {
            return new TSRCategory[size];
        }
    };
}
