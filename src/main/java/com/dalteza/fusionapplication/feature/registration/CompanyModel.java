/*
 * A parcelable company record holding the company's id, floor, names, domain list and a tenancy
 * PIN flag. getDisplayName picks the name to show.
 */
package com.dalteza.fusionapplication.feature.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.ArrayList;

public class CompanyModel implements Parcelable {

    public static final Creator<CompanyModel> CREATOR = new Creator<CompanyModel>() {
        @Override
        public CompanyModel createFromParcel(Parcel in) {
            return new CompanyModel(in);
        }

        @Override
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };

    public String companyID;
    public String floor;
    public String companyName;
    public ArrayList<String> domainList;
    public String companyDisplayName;
    public boolean tenancyPinEnabled;

    /**
     * Starts with an empty domain list, so a new model never holds a null list.
     */
    public CompanyModel() {
        domainList = new ArrayList<>();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. If one side is reordered or
     * changed, the other must change to match.
     */
    protected CompanyModel(Parcel in) {
        companyID = in.readString();
        floor = in.readString();
        companyName = in.readString();
        companyDisplayName = in.readString();
        domainList = in.readArrayList(String.class.getClassLoader());
        // The boolean is carried as an int: 1 means true and 0 means false.
        tenancyPinEnabled = in.readInt() != 0;
    }

    /**
     * Prefers the display name, then falls back to the company name. For example, a blank display
     * name with companyName "Acme" gives "Acme", and if both are blank the result is null.
     */
    public String getDisplayName() {
        if (ValidationUtils.isNotBlank(companyDisplayName)) {
            return companyDisplayName;
        } else if (ValidationUtils.isNotBlank(companyName)) {
            return companyName;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyID);
        dest.writeString(floor);
        dest.writeString(companyName);
        dest.writeString(companyDisplayName);
        dest.writeList(domainList);
        dest.writeInt(tenancyPinEnabled ? 1 : 0);
    }
}
