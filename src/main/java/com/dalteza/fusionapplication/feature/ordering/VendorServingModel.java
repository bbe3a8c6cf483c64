/*
 * Holds a key and its display text, and lets Android pass the pair through a Parcel. writeToParcel
 * writes key and then displayText, and the Parcel constructor reads them back in that same order,
 * so changing the order on one side alone would swap the two fields.
 */
package com.dalteza.fusionapplication.feature.ordering;

import android.os.Parcel;
import android.os.Parcelable;

public class VendorServingModel implements Parcelable {
    public String key;
    public String displayText;

    protected VendorServingModel(Parcel in) {
        key = in.readString();
        displayText = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static  final Creator<VendorServingModel> CREATOR = new Creator<VendorServingModel>() {
        @Override
        public VendorServingModel createFromParcel(Parcel in) {
            return new VendorServingModel(in);
        }

        @Override
        public VendorServingModel[] newArray(int size) {
            return new VendorServingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(displayText);
    }

    public VendorServingModel(String key, String displayText) {
        this.key = key;
        this.displayText = displayText;
    }
}
