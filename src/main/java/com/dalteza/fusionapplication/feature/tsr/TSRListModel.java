/*
 * Pairs a title with a list of service request records and parcels both, writing the title and
 * then the list. The Parcel constructor reads them back in that same order.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSRListModel implements Parcelable {
    public String tsrTitle;
    public ArrayList<TSRListDataModel> listTSRData;

    /**
     * Leaves both fields null until the caller sets them.
     */
    public TSRListModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tsrTitle);
        dest.writeList(listTSRData);
    }

    public TSRListModel(Parcel in) {
        tsrTitle = in.readString();
        // The list is rebuilt with TSRListDataModel's class loader, so its elements are expected
        // to be of that type.
        listTSRData = in.readArrayList(TSRListDataModel.class.getClassLoader());
    }

    public static final Creator<TSRListModel> CREATOR = new Creator<TSRListModel>() {
        @Override
        public TSRListModel createFromParcel(Parcel in) {
            return new TSRListModel(in);
        }

        @Override
        public TSRListModel[] newArray(int size) {
            return new TSRListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
