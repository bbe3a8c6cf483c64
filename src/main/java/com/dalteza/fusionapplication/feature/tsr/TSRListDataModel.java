/*
 * Holds one service request record as public string fields plus a nested list of the same type,
 * and passes it between Android components through a Parcel. The Parcel constructor reads values
 * in exactly the order writeToParcel writes them. A field added, removed or reordered in one of
 * them must be changed the same way in the other, or every later value lands in the wrong field.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSRListDataModel implements Parcelable {


    public String  tsrStatus;
    public String  tsrID;
    public String  tsrLastUpdated;

    public String tenant;
    public String suite;
    public String requestedBy;
    public String phone;
    public String email;
    public String fault;
    public String moreInfo;
    public String type;
    public String jobDetails;
    public String customerRef;
    public String category;
    public String tenantCharge;


    /**
     * Nested records of this same type, parcelled inside this record so a whole tree travels
     * together.
     */
    public ArrayList<TSRListDataModel> list;
    public String requires_nps;
    public String photo;

    public TSRListDataModel(Parcel in) {
        tsrStatus = in.readString();
        tsrID = in.readString();
        tsrLastUpdated = in.readString();
        tenant = in.readString();
        suite = in.readString();
        requestedBy = in.readString();
        phone = in.readString();
        email = in.readString();
        fault = in.readString();
        moreInfo = in.readString();
        type = in.readString();
        jobDetails = in.readString();
        customerRef = in.readString();
        category = in.readString();
        tenantCharge = in.readString();
        // Photo is read before list and requires_nps is read last, matching the write order even
        // though the fields are declared in a different order.
        photo = in.readString();
        // The class loader must be able to find TSRListDataModel so that each nested element can
        // be recreated through CREATOR.
        list = in.readArrayList(TSRListDataModel.class.getClassLoader());
        requires_nps = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays. It delegates to
     * the Parcel constructor.
     */
    public static final Creator<TSRListDataModel> CREATOR = new Creator<TSRListDataModel>() {
        @Override
        public TSRListDataModel createFromParcel(Parcel in) {
            return new TSRListDataModel(in);
        }

        @Override
        public TSRListDataModel[] newArray(int size) {
            return new TSRListDataModel[size];
        }
    };

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public TSRListDataModel() {

    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are part of the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tsrStatus);
        dest.writeString(tsrID);
        dest.writeString(tsrLastUpdated);
        dest.writeString(tenant);
        dest.writeString(suite);
        dest.writeString(requestedBy);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(fault);
        dest.writeString(moreInfo);
        dest.writeString(type);
        dest.writeString(jobDetails);
        dest.writeString(customerRef);
        dest.writeString(category);
        dest.writeString(tenantCharge);
        dest.writeString(photo);
        // Each Parcelable element writes itself in turn, so nested records recurse through this
        // same method.
        dest.writeList(list);
        dest.writeString(requires_nps);
    }
}
