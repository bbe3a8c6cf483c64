/*
 * Parcelable model used both as a category response (status, message and a list of entries) and as
 * one category entry (id, category); nested entries are this same type and are parcelled
 * recursively. writeToParcel and the Parcel constructor handle the fields in one fixed order
 * (status, message, list, id, category), so a field added or moved in one must be matched in the
 * other.
 */
package com.dalteza.fusionapplication.feature.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackCategoryModel implements Parcelable {
    public static final Creator<FeedbackCategoryModel> CREATOR = new Creator<FeedbackCategoryModel>() {
        @Override
        public FeedbackCategoryModel createFromParcel(Parcel in) {
            return new FeedbackCategoryModel(in);
        }

        @Override
        public FeedbackCategoryModel[] newArray(int size) {
            return new FeedbackCategoryModel[size];
        }
    };
    public String status;
    public String message;
    public List<FeedbackCategoryModel> listCategory;
    public String id;
    public String category;

    protected FeedbackCategoryModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        // The class loader lets readArrayList rebuild each nested entry through this type's
        // CREATOR.
        listCategory = in.readArrayList(FeedbackCategoryModel.class.getClassLoader());
        id = in.readString();
        category = in.readString();
    }

    public FeedbackCategoryModel() {
        // Starts with an empty list so callers such as the feedback screen can insert into it
        // directly.
        listCategory = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeList(listCategory);
        dest.writeString(id);
        dest.writeString(category);
    }
}
