/*
 * Holds one news API reply: status, optional message, header text, the article list and external
 * links, and can travel through a Parcel. FragmentNews treats status "success" with a non-empty
 * listNews as content and otherwise shows the message.
 */
package com.dalteza.fusionapplication.feature.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.ExternalLinksModel;

import java.util.ArrayList;

public class NewsModel implements Parcelable {
    public String status;

    public String message;

    public String headerText;

    public ArrayList<ArticleModel> listNews;

    public ArrayList<ExternalLinksModel> externalLinks;

    public NewsModel() {}

    /**
     * Fields must be read in the order writeToParcel writes them (status, message, headerText,
     * listNews, externalLinks); any mismatch misreads the parcel.
     */
    public NewsModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        headerText = in.readString();
        // The class loader is used to rebuild the list elements, and a list written as null comes
        // back as null.
        listNews = in.readArrayList(ArticleModel.class.getClassLoader());
        externalLinks = in.readArrayList(ExternalLinksModel.class.getClassLoader());
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(headerText);
        dest.writeList(listNews);
        dest.writeList(externalLinks);
    }
}
