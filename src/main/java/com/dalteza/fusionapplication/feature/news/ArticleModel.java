/*
 * Holds one news article's fields so it can be passed between Android components as a Parcelable.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor, used by CREATOR,
 * reads them back in that same order.
 */
package com.dalteza.fusionapplication.feature.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.response.LinkResponse;

import java.util.ArrayList;

public class ArticleModel implements Parcelable {
    public String id;
    public String title;
    public String subTitle;
    public String body;
    public String viewCount;
    public String image;
    public ArrayList<String> listImages;
    public LinkResponse link;
    public String readMoreLabel;
    public String videoUrl;
    public String moreInfoLabel;

    public ArticleModel() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field added in one place must be added at
     * the same position in the other, or every later value is read into the wrong field.
     */
    public ArticleModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        subTitle = in.readString();
        body = in.readString();
        viewCount = in.readString();
        image = in.readString();
        // A null list is written as a marker and reads back as null, so callers must handle a null
        // listImages.
        listImages = in.readArrayList(String.class.getClassLoader());
        // link may be null; writeParcelable records a null marker and this read then returns null.
        link = in.readParcelable(LinkResponse.class.getClassLoader());
        readMoreLabel = in.readString();
        videoUrl = in.readString();
        moreInfoLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(body);
        dest.writeString(viewCount);
        dest.writeString(image);
        dest.writeList(listImages);
        dest.writeParcelable(link, flags);
        dest.writeString(readMoreLabel);
        dest.writeString(videoUrl);
        dest.writeString(moreInfoLabel);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel in) {
            return new ArticleModel(in);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
}
