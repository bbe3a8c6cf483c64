/*
 * Parcelable copy of a walkthrough page's four texts, so pages can go in an intent and be rebuilt
 * on the other side.
 */
package com.dalteza.fusionapplication.feature.walkthrough;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One walkthrough page as the pager shows it: background image, optional icon, title and body.
 * Built from a WalkthroughPage and handed to WalkthroughActivity in its intent.
 */
public class WalkthroughViewModel implements Parcelable {
    public String imageUrl;
    public String iconUrl;
    public String titleText;
    public String bodyText;

    public WalkthroughViewModel(WalkthroughPage page) {
        imageUrl = page.image_url;
        iconUrl = page.icon_url;
        titleText = page.title;
        bodyText = page.body;
    }

    /**
     * Reads in the order writeToParcel writes; a change to one needs the same change to the other.
     */
    protected WalkthroughViewModel(Parcel in) {
        imageUrl = in.readString();
        iconUrl = in.readString();
        titleText = in.readString();
        bodyText = in.readString();
    }

    /**
     * Used by Parcel to rebuild single instances and arrays of them.
     */
    public static final Creator<WalkthroughViewModel> CREATOR = new Creator<WalkthroughViewModel>() {
        @Override
        public WalkthroughViewModel createFromParcel(Parcel in) {
            return new WalkthroughViewModel(in);
        }

        @Override
        public WalkthroughViewModel[] newArray(int size) {
            return new WalkthroughViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(titleText);
        dest.writeString(bodyText);
    }
}
