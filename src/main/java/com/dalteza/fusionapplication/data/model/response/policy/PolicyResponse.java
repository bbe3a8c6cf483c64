/*
 * Holds the terms, privacy and vendor policy entries of a Gson-mapped response so they can pass
 * between Android components as a Parcel. Each entry is written as a nested Parcelable in the
 * fixed order terms, privacy, vendor, and the private constructor reads them back in that same
 * order. convertToPolicies turns each entry into a Policy and bundles the three with a vendor list
 * that the caller supplies.
 */
package com.dalteza.fusionapplication.data.model.response.policy;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.data.policy.VendorPolicy;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PolicyResponse implements Parcelable {

  @SerializedName("terms") public PolicyUnit terms;
  @SerializedName("privacy") public PolicyUnit privacy;
  @SerializedName("vendor") public PolicyUnit vendor;

  /**
   * Reads in exactly the order writeToParcel writes. Swapping two lines would load one entry's
   * data into another field, such as terms data into privacy.
   */
  private PolicyResponse(Parcel in) {
    terms = in.readParcelable(PolicyUnit.class.getClassLoader());
    privacy = in.readParcelable(PolicyUnit.class.getClassLoader());
    vendor = in.readParcelable(PolicyUnit.class.getClassLoader());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(terms, flags);
    dest.writeParcelable(privacy, flags);
    dest.writeParcelable(vendor, flags);
  }

  public static final Creator<PolicyResponse> CREATOR = new Creator<PolicyResponse>() {
    @Override public PolicyResponse createFromParcel(Parcel source) {
      return new PolicyResponse(source);
    }

    @Override public PolicyResponse[] newArray(int size) {
      return new PolicyResponse[size];
    }
  };

  /**
   * An entry that is absent becomes null in Policies, and so does one whose toPolicy returns null
   * because it has no id. The vendorPolicies list is handed to the Policies constructor as given.
   */
  public Policies convertToPolicies(List<VendorPolicy> vendorPolicies) {
    Policy termsPolicy = (terms != null) ? terms.toPolicy() : null;
    Policy privacyPolicy = (privacy != null) ? privacy.toPolicy() : null;
    Policy vendorPolicy = (vendor != null) ? vendor.toPolicy() : null;
    return new Policies(termsPolicy, privacyPolicy, vendorPolicy, vendorPolicies);
  }
}
