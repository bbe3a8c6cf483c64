/*
 * Holds an authentication result and the user's role and access flags, all kept as strings, and
 * moves them between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * share one field order, which differs from the declaration order below, and they must keep it in
 * step.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthModel implements Parcelable {
    public String status;
    public String message;
    public String isEmailValidated;
    public String role;
    public String isTestUser;
    public String isConcierge;
    public String acxBuildingAccess;
    public String isDeliveryOfficer;
    public String membershipId;
    public String isTenantReprasentative;
    public String receptionEmail;
    public String userEmail;
    public String isBlocked;

    /**
     * Reads the thirteen strings in the order writeToParcel writes them, starting with status,
     * message and isBlocked. A null field round-trips as null because writeString and readString
     * both handle null.
     */
    protected AuthModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        isBlocked = in.readString();
        isTenantReprasentative = in.readString();
        isConcierge = in.readString();
        membershipId = in.readString();
        isDeliveryOfficer = in.readString();
        isTestUser = in.readString();
        isEmailValidated = in.readString();
        receptionEmail = in.readString();
        userEmail = in.readString();
        role = in.readString();
        acxBuildingAccess = in.readString();
    }

    /**
     * To add a field, write it here and read it at the same position in the Parcel constructor;
     * otherwise every later string lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(isBlocked);
        dest.writeString(isTenantReprasentative);
        dest.writeString(isConcierge);
        dest.writeString(membershipId);
        dest.writeString(isDeliveryOfficer);
        dest.writeString(isTestUser);
        dest.writeString(isEmailValidated);
        dest.writeString(receptionEmail);
        dest.writeString(userEmail);
        dest.writeString(role);
        dest.writeString(acxBuildingAccess);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this creator to rebuild single AuthModel instances and typed arrays.
     */
    public static final Creator<AuthModel> CREATOR = new Creator<AuthModel>() {
        @Override
        public AuthModel createFromParcel(Parcel in) {
            return new AuthModel(in);
        }

        @Override
        public AuthModel[] newArray(int size) {
            return new AuthModel[size];
        }
    };

    /**
     * Creates an empty model whose public fields are then set directly.
     */
    public AuthModel() {
    }


}
