/*
 * Parcelable model for one building or tenant entry of the document library, holding a title, a
 * total, a name and its list of document categories. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR lets Android rebuild the object from a
 * Parcel.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Purpose : DocumentBuildingModel is the Model class holding the data from the API
 */
public class DocumentBuildingModel implements Parcelable {
    public String title;
    public String total;
    public String name;
    public ArrayList<DocumentCategoryModel> listDocumentCategory;

    public DocumentBuildingModel() {
    }

    /**
     * The read order must match writeToParcel: three strings, then the list.
     */
    public DocumentBuildingModel(Parcel in) {
        title = in.readString();
        total = in.readString();
        name= in.readString();
        // Nested categories are unmarshalled with DocumentCategoryModel's class loader; a null
        // list written by writeList reads back as null.
        listDocumentCategory= in.readArrayList(DocumentCategoryModel.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(total);
        dest.writeString(name);
        dest.writeList(listDocumentCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR field to unparcel the class.
     */
    public static final Creator<DocumentBuildingModel> CREATOR = new Creator<DocumentBuildingModel>() {
        @Override
        public DocumentBuildingModel createFromParcel(Parcel in) {
            return new DocumentBuildingModel(in);
        }

        @Override
        public DocumentBuildingModel[] newArray(int size) {
            return new DocumentBuildingModel[size];
        }
    };
}
