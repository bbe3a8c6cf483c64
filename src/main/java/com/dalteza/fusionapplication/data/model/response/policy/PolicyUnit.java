/*
 * Represents one policy entry as it arrives in JSON; it can be parceled between Android components
 * and also implements Serializable. writeToParcel and the private constructor share one field
 * order: id, url, mandatory, enforce, status, title. The two booleans travel as ints through
 * ValidationUtils. toPolicy and toVendorPolicy build domain objects only when hasId finds a
 * non-blank id, and return null otherwise.
 */
package com.dalteza.fusionapplication.data.model.response.policy;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.data.policy.VendorPolicy;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PolicyUnit implements Parcelable, Serializable {

  @SerializedName("id") public String id;
  @SerializedName("url") public String url;
  @SerializedName("mandatory") public boolean mandatory;
  @SerializedName("enforce") public boolean enforce;
  @SerializedName("status") public String status;
  @SerializedName("title") public String title;

  /**
   * A Parcel has no field names, so these reads must follow the writeToParcel order exactly or the
   * strings end up in the wrong fields.
   */
  private PolicyUnit(Parcel in) {
    id = in.readString();
    url = in.readString();
    // The two booleans are stored as ints in the Parcel, so intToBoolean here pairs with
    // booleanToInt in writeToParcel.
    mandatory = ValidationUtils.intToBoolean(in.readInt());
    enforce = ValidationUtils.intToBoolean(in.readInt());
    status = in.readString();
    title = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(url);
    dest.writeInt(ValidationUtils.booleanToInt(mandatory));
    dest.writeInt(ValidationUtils.booleanToInt(enforce));
    dest.writeString(status);
    dest.writeString(title);
  }

  public static final Creator<PolicyUnit> CREATOR = new Creator<PolicyUnit>() {
    @Override public PolicyUnit createFromParcel(Parcel source) {
      return new PolicyUnit(source);
    }

    @Override public PolicyUnit[] newArray(int size) {
      return new PolicyUnit[size];
    }
  };

  /**
   * Returns null rather than a Policy when id is blank, so callers such as
   * PolicyResponse.convertToPolicies must be ready for null.
   */
  public Policy toPolicy() {
    Policy policy = null;
    if (hasId()) {
      policy = new Policy(id, url, mandatory, enforce, status, title);
    }
    return policy;
  }

  /**
   * Uses the same id check as toPolicy. The vendor name comes from the caller and is passed as the
   * last constructor argument.
   */
  public VendorPolicy toVendorPolicy(String vendor) {
    VendorPolicy vendorPolicy = null;
    if (hasId()) {
      vendorPolicy = new VendorPolicy(id, url, mandatory, enforce, status, title, vendor);
    }
    return vendorPolicy;
  }

  public boolean hasId() {
    return ValidationUtils.isNotBlank(id);
  }
}
