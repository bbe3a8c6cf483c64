/*
 * Wraps the "external_links" JSON array so the whole list can be parcelled in one piece. writeList
 * writes each entry together with its type. readArrayList then resolves the entries with
 * ExternalLinksFieldsModel's class loader and returns a list of those objects.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ExternalLinksModel implements Parcelable
{
    @SerializedName("external_links")
    public ArrayList<ExternalLinksFieldsModel> externalLinkFieldsList;

    /**
     * Leaves the list null until Gson or a caller fills it.
     */
    public ExternalLinksModel(){}

    public static final Parcelable.Creator<ExternalLinksModel> CREATOR = new Parcelable.Creator<ExternalLinksModel>()
    {
        @Override
        public ExternalLinksModel createFromParcel( Parcel in )
        {
            return new ExternalLinksModel( in );
        }

        @Override
        public ExternalLinksModel[] newArray( int size )
        {
            return new ExternalLinksModel[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeList( externalLinkFieldsList );
    }

    protected ExternalLinksModel( Parcel in )
    {
        externalLinkFieldsList = in.readArrayList( ExternalLinksFieldsModel.class.getClassLoader() );
    }
}
