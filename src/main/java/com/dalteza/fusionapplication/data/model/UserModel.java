/*
 * Keeps a user's token, profile, building, contact and settings values in one object that can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor walk
 * the same fields in the same order. A new field must be added at matching positions in both, or
 * every later field reads back shifted. Flag-like values are held as strings, and
 * canToggleBuilding is converted to and from an int through ValidationUtils.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.ArrayList;

public class UserModel implements Parcelable
{
    public String authToken;

    public String name;

    public String firstName;

    public String lastName;

    public String mobilePrefix;

    public int mobileMin;

    public int mobileMax;

    public String mobileNumber;

    public String emailAddress;

    public String deviceID;

    public String buildingLat;

    public String buildingLong;

    public ArrayList<String> domainList;

    public String buildingName;

    public String buildingID;

    // Notification settings
    public String isEmailChecked;
    /**
     * Like isEmailChecked above, these settings are held and parcelled as strings, not booleans.
     */
    public String isSMSChecked;
    public String isNotificationChecked;

    // Menu
    public String isMenuPresent;

    // Unread Message
    public String unreadNotices;

    // Is user verified email
    public String isEmailValidated = "0";

    /**
     * Boxed Boolean with a false default. Field initializers run before a constructor body, so the
     * Parcel constructor's read replaces this default, as it also replaces the "0" default of
     * isEmailValidated.
     */
    public Boolean canToggleBuilding = false;

    public UserModel( Parcel in )
    {
        authToken = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobilePrefix = in.readString();
        mobileMin = in.readInt();
        mobileMax = in.readInt();
        mobileNumber = in.readString();
        emailAddress = in.readString();
        deviceID = in.readString();
        buildingName = in.readString();
        buildingLat = in.readString();
        buildingLong = in.readString();
        buildingID = in.readString();
        // readArrayList returns null when a null list was written. A parcelled copy can therefore
        // carry a null domainList, even though the no-argument constructor sets an empty one.
        domainList = in.readArrayList( String.class.getClassLoader() );
        isEmailChecked = in.readString();
        isSMSChecked = in.readString();
        isNotificationChecked = in.readString();
        isMenuPresent = in.readString();
        unreadNotices = in.readString();
        isEmailValidated = in.readString();
        canToggleBuilding = ValidationUtils.intToBoolean( in.readInt() );
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>()
    {
        @Override
        public UserModel createFromParcel( Parcel in )
        {
            return new UserModel( in );
        }

        @Override
        public UserModel[] newArray( int size )
        {
            return new UserModel[size];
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
        dest.writeString( authToken );
        dest.writeString( name );
        dest.writeString( firstName );
        dest.writeString( lastName );
        dest.writeString( mobilePrefix );
        dest.writeInt( mobileMin );
        dest.writeInt( mobileMax );
        dest.writeString( mobileNumber );
        dest.writeString( emailAddress );
        dest.writeString( deviceID );
        dest.writeString( buildingName );
        dest.writeString( buildingLat );
        dest.writeString( buildingLong );
        dest.writeString( buildingID );
        dest.writeList( domainList );
        dest.writeString( isEmailChecked );
        dest.writeString( isSMSChecked );
        dest.writeString( isNotificationChecked );
        dest.writeString( isMenuPresent );
        dest.writeString( unreadNotices );
        dest.writeString( isEmailValidated );
        dest.writeInt( ValidationUtils.booleanToInt( canToggleBuilding ) );
    }

    public UserModel()
    {
        // Starts with an empty list so callers can add domains without a null check. Every other
        // field keeps its Java default, apart from the two with initializers above.
        domainList = new ArrayList<>();
    }
}
