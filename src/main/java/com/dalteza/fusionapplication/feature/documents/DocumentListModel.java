/*
 * Parcelable leaf model of the library holding five strings for one document: its category, url,
 * name, description and id. The Parcel constructor reads the strings in the same order
 * writeToParcel writes them, and CREATOR lets Android rebuild instances inside the nested lists of
 * DocumentCategoryModel.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Purpose : DocumentListModel is the Model class holding the data from the API
 */
public class DocumentListModel implements Parcelable {
    public String docCategory;
    public String url;
    public String docName;
    public String docDescription;
    public String documentId;

    public DocumentListModel() {
    }

    /**
     * The read order must match writeToParcel field for field; swapping two lines would swap the
     * values.
     */
    public DocumentListModel(Parcel in) {
        docCategory= in.readString();
        url =  in.readString();
        docName=  in.readString();
        docDescription = in.readString();
        documentId=  in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docCategory);
        dest.writeString(url);
        dest.writeString(docName);
        dest.writeString(docDescription);
        dest.writeString(documentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocumentListModel> CREATOR = new Creator<DocumentListModel>() {
        @Override
        public DocumentListModel createFromParcel(Parcel in) {
            return new DocumentListModel(in);
        }

        @Override
        public DocumentListModel[] newArray(int size) {
            return new DocumentListModel[size];
        }
    };
}
