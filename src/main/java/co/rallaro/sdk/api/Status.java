/*
 * Parcelable pair of hardware id and name, so it can travel between Android components; CREATOR
 * rebuilds it through the private Parcel constructor.
 */
package co.rallaro.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable {

  public final String hardwareId;

  public final String hardwareName;

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder("Status[");
    // Output keeps a trailing separator, e.g. Status[hardwareId=a, hardwareName=b, ].
    b.append(String.format("hardwareId=%s, ", this.hardwareId));
    b.append(String.format("hardwareName=%s, ", this.hardwareName));
    b.append("]");
    return b.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Write order must match the read order in Status(Parcel): id first, then name; swapping
    // either side would swap the fields.
    out.writeString(this.hardwareId);
    out.writeString(this.hardwareName);
  }

  public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
    @Override
    public Status createFromParcel(Parcel in) {
      return new Status(in);
    }

    @Override
    public Status[] newArray(int size) {
      return new Status[size];
    }
  };

  public Status(String hardwareId, String hardwareName) {
    this.hardwareId = hardwareId;
    this.hardwareName = hardwareName;
  }

  private Status(Parcel in) {
    hardwareId = in.readString();
    hardwareName = in.readString();
  }
}
