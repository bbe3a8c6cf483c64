/*
 * Holds one home-screen banner, filled from JSON through Gson field names and passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * fields in exactly the same order, because a Parcel has no field names. Adding, removing or
 * reordering a field in one of them without the other shifts every later value.
 */
package com.dalteza.fusionapplication.feature.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.LinkResponse;

import com.google.gson.annotations.SerializedName;

public class BannerModel implements Parcelable {
    @SerializedName("id")         public String id;
    @SerializedName("image")      public String imageURL;
    @SerializedName("title")      public String title;
    @SerializedName("text")       public String text;
    @SerializedName("button_text")public String buttonText;
    @SerializedName("link")      public LinkResponse link;
    @SerializedName("text_left")  public String textLeft;
    @SerializedName("text_right") public String textRight;
    @SerializedName("item_category") public String itemCategory;
    @SerializedName("video_url") public String videoUrl;
    /**
     * Both boolean flags travel through the Parcel as one byte each, 1 for true and 0 for false,
     * because the reading side treats any non-zero byte as true.
     */
    @SerializedName("use_weblink") public boolean useWeblink;
    @SerializedName("use_internal_browser") public boolean useInternalBrowser;
    @SerializedName("link_address") public String linkAddress;


    /**
     * Reads the values in the same sequence that writeToParcel wrote them, ending with
     * linkAddress.
     */
    protected BannerModel(Parcel in) {
        id = in.readString();
        imageURL = in.readString();
        title = in.readString();
        text = in.readString();
        buttonText = in.readString();
        // The nested link is read with LinkResponse's own class loader so that its Creator can be
        // found; a null link written by writeParcelable comes back as null.
        link = in.readParcelable(LinkResponse.class.getClassLoader());
        textLeft = in.readString();
        textRight = in.readString();
        itemCategory = in.readString();
        videoUrl = in.readString();
        useWeblink = in.readByte() != 0;
        useInternalBrowser = in.readByte() != 0;
        linkAddress = in.readString();
    }
    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageURL);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(buttonText);
        dest.writeParcelable(link, flags);
        dest.writeString(textLeft);
        dest.writeString(textRight);
        dest.writeString(itemCategory);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (useWeblink ? 1 : 0));
        dest.writeByte((byte) (useInternalBrowser ? 1 : 0));
        dest.writeString(linkAddress);
    }
}
