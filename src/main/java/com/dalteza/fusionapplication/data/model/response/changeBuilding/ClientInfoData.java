/*
 * Describes one client by name together with its buildings, as mapped from JSON by Gson, and
 * parcels that tree so it can move between Android components. Writing the building list makes
 * each BuildingData, and through it each TenantData, parcel itself in turn; the read side mirrors
 * that order, reading the name first and then the list.
 */
package com.dalteza.fusionapplication.data.model.response.changeBuilding;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ClientInfoData implements Parcelable {

    @SerializedName("name")
    public String clientName;

    @SerializedName("buildings")
    public ArrayList<BuildingData> buildings;

    private ClientInfoData(Parcel in) {
        clientName = in.readString();
        buildings = new ArrayList();
        // A new list is needed before readList, which adds into the list it is given;
        // BuildingData's class loader lets each element be recreated.
        in.readList(buildings, BuildingData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientName);
        dest.writeList(buildings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientInfoData> CREATOR = new Creator<ClientInfoData>() {
        @Override
        public ClientInfoData createFromParcel(Parcel in) {
            return new ClientInfoData(in);
        }

        @Override
        public ClientInfoData[] newArray(int size) {
            return new ClientInfoData[size];
        }
    };
}
