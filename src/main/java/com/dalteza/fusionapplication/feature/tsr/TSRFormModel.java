/*
 * Carries the whole request form: a status, a message, three setting strings, and the tenant,
 * issue and request lists that the wizard screens show and also change in place. It moves from
 * screen to screen as a Parcelable argument. The Parcel constructor must read its two strings,
 * then three lists, then three strings, in the same order writeToParcel writes them.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TSRFormModel implements Parcelable {

  public String status, message, ignoreServiceCharge, tsrEmailOnlyUrl, tsrEmailOnlyLabel;
  public ArrayList<TSRTenantModel> listTenant;
  public ArrayList<TSRCategory> listIssue;
  public ArrayList<TSRCategory> listRequest;

  public TSRFormModel(Parcel in) {
    status = in.readString();
    message = in.readString();
    listTenant = in.readArrayList(TSRTenantModel.class.getClassLoader());
    listIssue = in.readArrayList(TSRCategory.class.getClassLoader());
    listRequest = in.readArrayList(TSRCategory.class.getClassLoader());
    ignoreServiceCharge = in.readString();
    tsrEmailOnlyUrl = in.readString();
    tsrEmailOnlyLabel = in.readString();
  }

  public TSRFormModel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(status);
    dest.writeString(message);
    // Each list is written with writeList, which also handles a null list. Any prompt rows the
    // wizard has inserted are written along with the real entries.
    dest.writeList(listTenant);
    dest.writeList(listIssue);
    dest.writeList(listRequest);
    dest.writeString(ignoreServiceCharge);
    dest.writeString(tsrEmailOnlyUrl);
    dest.writeString(tsrEmailOnlyLabel);
  }

  public static final Creator<TSRFormModel> CREATOR = new Creator<TSRFormModel>() {
    @Override
    public TSRFormModel createFromParcel(Parcel in) {
      return new TSRFormModel(in);
    }

    @Override
    public TSRFormModel[] newArray(int size) {
      return new TSRFormModel[size];
    }
  };
}
