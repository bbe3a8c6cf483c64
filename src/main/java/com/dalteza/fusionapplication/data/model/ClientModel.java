/*
 * Carries a status, message, auth token and list of states, and is parcelled so it can pass
 * between Android components. The Parcel constructor reads the four values in the same order
 * writeToParcel writes them.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClientModel implements Parcelable {
    public String status;
    public String message;
    public String authToken;
    public ArrayList<StateModel> listState;

    protected ClientModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        authToken = in.readString();
        // A null list is written by writeList as a null marker and read back as null.
        listState = in.readArrayList(ClientModel.class.getClassLoader());
    }

    public static final Creator<ClientModel> CREATOR = new Creator<ClientModel>() {
        @Override
        public ClientModel createFromParcel(Parcel in) {
            return new ClientModel(in);
        }

        @Override
        public ClientModel[] newArray(int size) {
            return new ClientModel[size];
        }
    };

    public ClientModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(authToken);
        // Each StateModel is written through writeValue, so it must be a type Parcel supports.
        dest.writeList(listState);
    }
}
