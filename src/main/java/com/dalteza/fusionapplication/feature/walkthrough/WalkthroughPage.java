/*
 * Holds one walkthrough page's title, body, order and image URLs as strings, and implements
 * Parcelable so a page can be passed in intents and bundles.
 */
package com.dalteza.fusionapplication.feature.walkthrough;

import android.os.Parcel;
import android.os.Parcelable;

public class WalkthroughPage implements Parcelable {
    public String title;
    public String body;
    public String order;
    public String icon_url;
    public String image_url;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other would shift every later field.
     */
    protected WalkthroughPage(Parcel in) {
        title = in.readString();
        body = in.readString();
        order = in.readString();
        icon_url = in.readString();
        image_url = in.readString();
    }

    public static final Creator<WalkthroughPage> CREATOR = new Creator<WalkthroughPage>() {
        @Override
        public WalkthroughPage createFromParcel(Parcel in) {
            return new WalkthroughPage(in);
        }

        @Override
        public WalkthroughPage[] newArray(int size) {
            return new WalkthroughPage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(order);
        dest.writeString(icon_url);
        dest.writeString(image_url);
    }
}
