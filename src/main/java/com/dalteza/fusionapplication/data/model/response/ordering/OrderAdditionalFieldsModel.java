/*
 * One extra field requested for a delivery location, kept as five strings. It can travel between
 * Android components as a Parcel or be serialized.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderAdditionalFieldsModel implements Serializable, Parcelable {


    /**
     * Reads the strings in the same order that writeToParcel writes them. Changing one order
     * without the other shifts every value into the wrong field.
     */
    protected OrderAdditionalFieldsModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        required = in.readString();
        order = in.readString();
        type = in.readString();
    }

    public static final Creator<OrderAdditionalFieldsModel> CREATOR = new Creator<OrderAdditionalFieldsModel>() {
        @Override
        public OrderAdditionalFieldsModel createFromParcel(Parcel in) {
            return new OrderAdditionalFieldsModel(in);
        }

        @Override
        public OrderAdditionalFieldsModel[] newArray(int size) {
            return new OrderAdditionalFieldsModel[size];
        }
    };

    public String id;
    public String title;
    public String required;
    public String order;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(required);
        dest.writeString(order);
        dest.writeString(type);
    }
}
