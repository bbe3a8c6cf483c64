/*
 * Holds one session's identifier and timing strings and parcels them as six strings in a fixed
 * order. The Parcel constructor reads them back in that same order, so adding or moving a field
 * means changing both methods together.
 */
package com.dalteza.fusionapplication.feature.events;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelSession implements Parcelable {

    public String sessionID;
    public String duration;
    public String nextSession;
    public String sessionTime;
    public String userBooked;
    public String sessionEndTime;


    // Parcelable Code
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionID);
        dest.writeString(this.duration);
        dest.writeString(this.nextSession);
        dest.writeString(this.sessionTime);
        dest.writeString(this.userBooked);
        dest.writeString(this.sessionEndTime);
    }

    public ModelSession() {
    }
    public ModelSession(Parcel in) {

        this.sessionID = in.readString();
        this.duration = in.readString();
        this.nextSession = in.readString();
        this.sessionTime = in.readString();
        this.userBooked = in.readString();
        this.sessionEndTime = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * ModelEventList uses this to rebuild its session list, and Android uses it to recreate
     * sessions from a Parcel or to size arrays of them.
     */
    public static final Parcelable.Creator<ModelSession> CREATOR = new Parcelable.Creator<ModelSession>() {

        @Override
        public ModelSession createFromParcel(Parcel source) {
            return new ModelSession(source);
        }

        @Override
        public ModelSession[] newArray(int size) {
            return new ModelSession[size];
        }
    };
}
