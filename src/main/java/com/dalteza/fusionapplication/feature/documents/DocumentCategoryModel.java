/*
 * Parcelable model for one document category, holding its name and its list of DocumentListModel
 * documents. The Parcel constructor reads the fields in the order writeToParcel writes them, and
 * CREATOR lets Android rebuild instances.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Purpose : DocumentCategoryModel is the Model class holding the data from the API
 */
public class DocumentCategoryModel implements Parcelable {
    public String docCategory;
    public ArrayList<DocumentListModel> listDocument;

    public DocumentCategoryModel() {
    }

    /**
     * The read order must match writeToParcel: the name, then the list.
     */
    public DocumentCategoryModel(Parcel in) {
        docCategory = in.readString();
        // Documents are unmarshalled with DocumentListModel's class loader; a null list reads back
        // as null.
        listDocument = in.readArrayList(DocumentListModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docCategory);
        dest.writeList(listDocument);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocumentCategoryModel> CREATOR = new Creator<DocumentCategoryModel>() {
        @Override
        public DocumentCategoryModel createFromParcel(Parcel in) {
            return new DocumentCategoryModel(in);
        }

        @Override
        public DocumentCategoryModel[] newArray(int size) {
            return new DocumentCategoryModel[size];
        }
    };
}
