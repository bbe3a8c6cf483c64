/*
 * One delivery time slot, with id, title and date kept as strings, that can be sent inside a
 * Parcel or serialized.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderDeliveryTimesModel implements Parcelable, Serializable {

    /**
     * Reads id, title and date in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected OrderDeliveryTimesModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
    }

    public static final Creator<OrderDeliveryTimesModel> CREATOR = new Creator<OrderDeliveryTimesModel>() {
        @Override
        public OrderDeliveryTimesModel createFromParcel(Parcel in) {
            return new OrderDeliveryTimesModel(in);
        }

        @Override
        public OrderDeliveryTimesModel[] newArray(int size) {
            return new OrderDeliveryTimesModel[size];
        }
    };

    public String id;
    public String title;
    public String date;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(date);
    }
}
