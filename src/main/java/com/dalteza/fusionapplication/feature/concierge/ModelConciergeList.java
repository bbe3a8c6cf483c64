/*
 * Describes one concierge service: its identity, texts, image, custom form fields, image
 * addresses, payment flags and subscriptions. It is Parcelable so it can be passed between screens
 * or nested in the parent response's service list. Serialization is positional, so writeToParcel
 * and the Parcel constructor must list the strings, lists, byte and boxed values in the same
 * order.
 */
package com.dalteza.fusionapplication.feature.concierge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeSubscription;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;

import java.util.ArrayList;

public class ModelConciergeList implements Parcelable {
    public String serviceID;
    public String title;
    public String description;
    public String imageURL;
    public String mode;
    public ArrayList<CustomField> listFields;
    public ArrayList<String> listImages;
    public String buttonText;
    public String readOnly;
    public String summary;
    public String currencySymbol;
    public boolean requireApproval;
    /**
     * These flags are boxed, unlike requireApproval, so they can hold null as a third state beside
     * true and false.
     */
    public Boolean payLater;
    public Boolean payNow;
    public ArrayList<ConciergeSubscription> subscriptions;

    public ModelConciergeList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceID);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageURL);
        dest.writeString(this.mode);
        dest.writeList(listFields);
        dest.writeList(listImages);
        dest.writeString(this.buttonText);
        dest.writeString(this.readOnly);
        dest.writeString(this.summary);
        dest.writeString(this.currencySymbol);
        // The primitive flag travels as one byte, 1 for true and 0 for false, and any non-zero
        // byte reads back as true.
        dest.writeByte(this.requireApproval ? (byte) 1 : (byte) 0);
        // writeValue records the null state of the boxed flags, so a null payLater or payNow comes
        // back as null rather than false.
        dest.writeValue(this.payLater);
        dest.writeValue(this.payNow);
        dest.writeList(subscriptions);
    }

    public ModelConciergeList(Parcel in) {
        this.serviceID = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.imageURL = in.readString();
        this.mode = in.readString();
        this.listFields = in.readArrayList(CustomField.class.getClassLoader());
        this.listImages = in.readArrayList(String.class.getClassLoader());
        this.buttonText = in.readString();
        this.readOnly = in.readString();
        this.summary = in.readString();
        this.currencySymbol = in.readString();
        this.requireApproval = in.readByte() != 0;
        this.payLater = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.payNow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.subscriptions = in.readArrayList(ConciergeSubscription.class.getClassLoader());
    }

    public static final Creator<ModelConciergeList> CREATOR = new Creator<ModelConciergeList>() {
        @Override
        public ModelConciergeList createFromParcel(Parcel source) {
            return new ModelConciergeList(source);
        }

        @Override
        public ModelConciergeList[] newArray(int size) {
            return new ModelConciergeList[size];
        }
    };
}
