/*
 * Holds a status, a message and a list of titled request groups. It parcels them in the order
 * status, message, list, and the Parcel constructor reads them back in that same order.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSRModel implements Parcelable {
    public String status;
    public String message;
    public ArrayList<TSRListModel> listTSR;

    public TSRModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        // Elements are recreated with TSRListModel's class loader, and each one in turn rebuilds
        // its own nested record list.
        listTSR = in.readArrayList(TSRListModel.class.getClassLoader());
    }

    public static final Creator<TSRModel> CREATOR = new Creator<TSRModel>() {
        @Override
        public TSRModel createFromParcel(Parcel in) {
            return new TSRModel(in);
        }

        @Override
        public TSRModel[] newArray(int size) {
            return new TSRModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeList(listTSR);
    }

    /**
     * Fields stay null here. TSRServiceAdapter reads listTSR directly, so that list must be set
     * before the model reaches the adapter.
     */
    public TSRModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
