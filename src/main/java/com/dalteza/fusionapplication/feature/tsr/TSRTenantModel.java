/*
 * Holds a tenant's name, hash and id, and parcels them as three strings in that order. The Parcel
 * constructor reads them back the same way, so changing the order in only one place would swap
 * values between fields.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

public class TSRTenantModel implements Parcelable {

    public String tenantName;
    public String tenantHash;
    public String tenantID;

    public TSRTenantModel(Parcel in) {
        tenantName = in.readString();
        tenantHash = in.readString();
        tenantID = in.readString();
    }

    public static final Creator<TSRTenantModel> CREATOR = new Creator<TSRTenantModel>() {
        @Override
        public TSRTenantModel createFromParcel(Parcel in) {
            return new TSRTenantModel(in);
        }

        @Override
        public TSRTenantModel[] newArray(int size) {
            return new TSRTenantModel[size];
        }
    };

    /**
     * Leaves all three fields null for callers that assign them directly.
     */
    public TSRTenantModel() {

    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenantName);
        dest.writeString(tenantHash);
        dest.writeString(tenantID);
    }
}
