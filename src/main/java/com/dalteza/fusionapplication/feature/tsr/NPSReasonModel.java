/*
 * Holds a status, a message and a list of reason strings, and can write them to a Parcel so they
 * can travel inside a Bundle. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NPSReasonModel implements Parcelable {
    public String status, message;
    public ArrayList<String> listNSPReason;

    protected NPSReasonModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        // readArrayList builds a new list from what writeList wrote. A list that was written as
        // null reads back as null.
        listNSPReason = in.readArrayList(String.class.getClassLoader());
    }

    public NPSReasonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeList(listNSPReason);
    }

    public static final Creator<NPSReasonModel> CREATOR = new Creator<NPSReasonModel>() {
        @Override
        public NPSReasonModel createFromParcel(Parcel in) {
            return new NPSReasonModel(in);
        }

        @Override
        public NPSReasonModel[] newArray(int size) {
            return new NPSReasonModel[size];
        }
    };
}
