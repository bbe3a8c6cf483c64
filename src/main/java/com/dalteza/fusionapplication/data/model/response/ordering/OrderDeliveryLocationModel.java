/*
 * One delivery location for an order, parsed by Gson and passed between Android components as a
 * Parcel. It holds its delivery times and extra fields as lists of the two sibling Parcelable
 * models, which are written and read as lists.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class OrderDeliveryLocationModel implements Serializable, Parcelable {

    /**
     * The read order must match writeToParcel exactly: id, name, times, office, cost, fields, then
     * the default flag.
     */
    protected OrderDeliveryLocationModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // readList adds into an existing list, so each list is created first. The class loader
        // lets readList rebuild elements of the sibling model types.
        this.deliveryTimes = new ArrayList<>();
        in.readList(this.deliveryTimes,OrderDeliveryTimesModel.class.getClassLoader());
        tenantOffice = in.readString();
        additionalCost = in.readString();
        this.additionalFields = new ArrayList<>();
        in.readList(this.additionalFields, OrderAdditionalFieldsModel.class.getClassLoader());
        isDefaultLocation = in.readString();
    }

    public static final Creator<OrderDeliveryLocationModel> CREATOR = new Creator<OrderDeliveryLocationModel>() {
        @Override
        public OrderDeliveryLocationModel createFromParcel(Parcel in) {
            return new OrderDeliveryLocationModel(in);
        }

        @Override
        public OrderDeliveryLocationModel[] newArray(int size) {
            return new OrderDeliveryLocationModel[size];
        }
    };

    public String id;
    public String name;

    @SerializedName("delivery_times")
    public ArrayList<OrderDeliveryTimesModel> deliveryTimes;

    @SerializedName("to_tenants_office")
    public String tenantOffice;

    @SerializedName("additional_cost")
    public String additionalCost;

    @SerializedName("custom_fields")
    public ArrayList<OrderAdditionalFieldsModel> additionalFields;

    /**
     * is_default arrives as text, not as a boolean.
     */
    @SerializedName("is_default")
    public String isDefaultLocation;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeList(deliveryTimes);
        dest.writeString(tenantOffice);
        dest.writeString(additionalCost);
        dest.writeList(additionalFields);
        dest.writeString(isDefaultLocation);
    }
}
