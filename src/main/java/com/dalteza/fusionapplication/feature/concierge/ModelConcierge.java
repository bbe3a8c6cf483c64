/*
 * Carries a concierge response (status, message, heading texts, contact details, the service list
 * and external links) between Android components as a Parcelable. A Parcel is read back in
 * sequence with no field names, so writeToParcel and the Parcel constructor must handle the fields
 * in the same order. The platform calls CREATOR to rebuild instances and arrays.
 */
package com.dalteza.fusionapplication.feature.concierge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.ExternalLinksModel;

import java.util.ArrayList;

public class ModelConcierge implements Parcelable {
    public String status;
    public String message;
    public String title;
    public String headerText;
    public String name;
    public String company;
    public String email;
    public String mobile;
    public ArrayList<ModelConciergeList> listConcierge;
    public ArrayList<ExternalLinksModel> externalLinks;


    public ModelConcierge() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.headerText);
        dest.writeString(this.name);
        dest.writeString(this.company);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeList(this.listConcierge);
        dest.writeList(this.externalLinks);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both, or every later value is read into the wrong field.
     */
    public ModelConcierge(Parcel in) {
        this.status = in.readString();
        this.message = in.readString();
        this.title = in.readString();
        this.headerText = in.readString();
        this.name = in.readString();
        this.company = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        // The class loaders let readArrayList rebuild the elements as their own types. A list
        // written as null by writeList comes back as null, not as an empty list.
        this.listConcierge = in.readArrayList(ModelConciergeList.class.getClassLoader());
        this.externalLinks = in.readArrayList(ExternalLinksModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ModelConcierge> CREATOR = new Parcelable.Creator<ModelConcierge>() {
        @Override
        public ModelConcierge createFromParcel(Parcel source) {
            return new ModelConcierge(source);
        }

        @Override
        public ModelConcierge[] newArray(int size) {
            return new ModelConcierge[size];
        }
    };
}
