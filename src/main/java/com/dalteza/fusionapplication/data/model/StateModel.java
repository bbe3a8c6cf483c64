/*
 * Groups a list of BuildingModel entries under a state name and parcels both. The name is written
 * first and the list second, and the Parcel constructor reads them back in that order. The list
 * elements are rebuilt with BuildingModel's class loader, so BuildingModel must be a type that
 * Parcel.writeValue can write.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.feature.registration.BuildingModel;

import java.util.ArrayList;

public class StateModel implements Parcelable
{
    public String stateName;

    public ArrayList<BuildingModel> buildingList;

    protected StateModel( Parcel in )
    {
        stateName = in.readString();
        buildingList = in.readArrayList( BuildingModel.class.getClassLoader() );
    }

    public static final Creator<StateModel> CREATOR = new Creator<StateModel>()
    {
        @Override
        public StateModel createFromParcel( Parcel in )
        {
            return new StateModel( in );
        }

        @Override
        public StateModel[] newArray( int size )
        {
            return new StateModel[size];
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
        dest.writeString( stateName );
        dest.writeList( buildingList );
    }

    public StateModel()
    {
    }
}
