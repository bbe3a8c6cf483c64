package com.dalteza.fusionapplication.feature.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.LinkResponse;

import wf.c_2;

/**
 * Parcel order is a contract: the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Adding or moving a field means changing both places.
 */
public class BannerModel implements Parcelable {
    @c_2("id")         public String id;
    @c_2("image")      public String imageURL;
    @c_2("title")      public String title;
    @c_2("text")       public String text;
    @c_2("button_text")public String buttonText;
    @c_2("link")      public LinkResponse link;
    @c_2("text_left")  public String textLeft;
    @c_2("text_right") public String textRight;
    @c_2("item_category") public String itemCategory;
    @c_2("video_url") public String videoUrl;
    @c_2("use_weblink") public boolean useWeblink;
    @c_2("use_internal_browser") public boolean useInternalBrowser;
    @c_2("link_address") public String linkAddress;


    /**
     * Rebuilds a banner from a Parcel. Each read consumes the next value, so one read out of order
     * shifts every field after it.
     */
    protected BannerModel(Parcel in) {
        id = in.readString();
        imageURL = in.readString();
        title = in.readString();
        text = in.readString();
        buttonText = in.readString();
        link = in.readParcelable(LinkResponse.class.getClassLoader());
        textLeft = in.readString();
        textRight = in.readString();
        itemCategory = in.readString();
        videoUrl = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageURL);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(buttonText);
        // The nested LinkResponse is written with the same flags, and the constructor reads it
        // back with LinkResponse's class loader.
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
