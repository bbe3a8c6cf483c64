/*
 * Holds one external link entry that Gson fills from JSON through the SerializedName keys, and
 * passes it between Android components as a Parcelable. Serializable is also declared.
 * writeToParcel and the Parcel constructor must handle fields in the same order, because a Parcel
 * is read back by position and has no keys. A new parcelled field therefore goes at the same
 * position in both methods.
 */
package com.dalteza.fusionapplication.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ExternalLinksFieldsModel implements Parcelable, Serializable
{
    @SerializedName("button_text")
    public String btnText;

    @SerializedName("id")
    public int id;

    @SerializedName("use_internal_browser")
    public boolean useInternalBrowser;

    @SerializedName("link_address")
    public String linkAddress;

    @SerializedName("link_type")
    public String linkType;

    @SerializedName("link_to_type")
    public String linkToType;

    @SerializedName("link_to_id")
    public int linkToId;

    /**
     * Nested object under the "android" key. It may be null, and writeValue and readValue both
     * carry a null through.
     */
    @SerializedName("android")
    public AndroidDeepLinkField androidDeepLinkField;

    public static final Parcelable.Creator<ExternalLinksFieldsModel> CREATOR = new Parcelable.Creator<ExternalLinksFieldsModel>()
    {
        @Override
        public ExternalLinksFieldsModel createFromParcel( Parcel in )
        {
            return new ExternalLinksFieldsModel( in );
        }

        @Override
        public ExternalLinksFieldsModel[] newArray( int size )
        {
            return new ExternalLinksFieldsModel[size];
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
        dest.writeString( linkAddress );
        dest.writeString( linkType );
        dest.writeString( btnText );
        dest.writeValue( androidDeepLinkField );
        // The flag travels as a byte: true is written as 1, and any nonzero byte reads back as
        // true.
        dest.writeByte( (byte) ( useInternalBrowser ? 1 : 0 ) );
        dest.writeString( linkToType );
        dest.writeInt( linkToId );
    }

    protected ExternalLinksFieldsModel( Parcel in )
    {
        linkAddress = in.readString();
        linkType = in.readString();
        btnText = in.readString();
        androidDeepLinkField = (AndroidDeepLinkField) in.readValue( AndroidDeepLinkField.class.getClassLoader() );
        useInternalBrowser = in.readByte() != 0;
        linkToType = in.readString();
        linkToId = in.readInt();
    }
}
