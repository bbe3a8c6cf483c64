/*
 * Parcelable holder for a building's id, name, state, country and PIN flag, so it can be carried
 * in Intents or Bundles. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, or values are read into the wrong fields.
 */
package com.dalteza.fusionapplication.feature.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingModel implements Parcelable {
    public String buildingID, buildingName, state, country;
    public boolean pinEnabled;

    protected BuildingModel(Parcel in) {
        buildingID = in.readString();
        buildingName = in.readString();
        state = in.readString();
        country = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false, to match writeToParcel.
        pinEnabled = in.readByte() != 0;
    }
    public BuildingModel()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buildingID);
        dest.writeString(buildingName);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeByte((byte) (pinEnabled ? 1 : 0));
    }

    public static final Creator<BuildingModel> CREATOR = new Creator<BuildingModel>() {
        @Override
        public BuildingModel createFromParcel(Parcel in) {
            return new BuildingModel(in);
        }

        @Override
        public BuildingModel[] newArray(int size) {
            return new BuildingModel[size];
        }
    };
}
