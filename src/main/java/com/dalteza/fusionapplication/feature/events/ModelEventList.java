/*
 * Carries one event's text fields, sessions, images, custom fields, image-tag flag and two
 * policies, and flattens them into a Parcel so the event can travel in a Bundle or Intent. A
 * Parcel has no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.dalteza.fusionapplication.feature.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.data.policy.Policy;

import java.util.ArrayList;
import java.util.List;

public class ModelEventList implements Parcelable {

    public String eventID;
    public String title;
    public String description;
    public String image;
    public String label;
    public String eventType;
    public String cost;
    public String location;
    public String displayReserve;
    public List<CustomField> listFields;
    public ArrayList<ModelSession> listSession;
    public ArrayList<String> listImages;


    // Parcelable Code
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.eventID);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.label);
        dest.writeString(this.eventType);
        dest.writeString(this.cost);
        dest.writeString(this.location);
        dest.writeString(this.displayReserve);

        // Sessions are written as typed Parcelables and read back with ModelSession.CREATOR.
        dest.writeTypedList(this.listSession);
        dest.writeStringList(this.listImages);
        // writeList stores each custom field together with its class, so each element must be a
        // value the Parcel can write, or writing throws.
        dest.writeList(this.listFields);

        // The boolean is stored as a byte of 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.displayImageTag ? 1 : 0));
        dest.writeSerializable(this.privacyPolicy);
        dest.writeSerializable(this.termsConditions);
    }

    public ModelEventList() {

    }
    protected ModelEventList(Parcel in) {

        this.eventID = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.label = in.readString();
        this.eventType = in.readString();
        this.cost = in.readString();
        this.location = in.readString();
        this.displayReserve = in.readString();

        this.listSession =  in.createTypedArrayList(ModelSession.CREATOR);
        this.listImages = in.createStringArrayList();

        // readList fills an existing list, so an empty one is created first.
        this.listFields = new ArrayList<CustomField>();
        in.readList(this.listFields, CustomField.class.getClassLoader());

        this.displayImageTag = in.readByte() != 0;
        // Policies are read as Serializable and cast back to Policy.
        this.privacyPolicy = (Policy) in.readSerializable();
        this.termsConditions = (Policy) in.readSerializable();
    }

    public static final Parcelable.Creator<ModelEventList> CREATOR = new Parcelable.Creator<ModelEventList>() {

        @Override
        public ModelEventList createFromParcel(Parcel source) {
            return new ModelEventList(source);
        }

        @Override
        public ModelEventList[] newArray(int size) {
            return new ModelEventList[size];
        }
    };
    public boolean displayImageTag;
    public Policy privacyPolicy;
    public Policy termsConditions;
}
