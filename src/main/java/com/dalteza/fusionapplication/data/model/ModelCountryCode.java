/*
 * Pairs two strings, countryISO and countryCode, and parcels them in that order, with countryISO
 * written and read first. Unlike the other models here, it has no SerializedName keys and its
 * Parcel constructor is public.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCountryCode implements Parcelable
{
    public String countryISO;
    public String countryCode;

    /**
     * The empty constructor leaves both strings null for callers to set.
     */
    public ModelCountryCode()
    {
    }

    public static final Parcelable.Creator<ModelCountryCode> CREATOR = new Parcelable.Creator<ModelCountryCode>()
    {
        @Override
        public ModelCountryCode createFromParcel( Parcel in )
        {
            return new ModelCountryCode( in );
        }

        @Override
        public ModelCountryCode[] newArray( int size )
        {
            return new ModelCountryCode[size];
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
        dest.writeString( countryISO );
        dest.writeString( countryCode );
    }

    public ModelCountryCode( Parcel in )
    {
        countryISO = in.readString();
        countryCode = in.readString();
    }
}
