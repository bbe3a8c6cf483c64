/*
 * Holds one notice board response: status, message, title, header text, the notices and the
 * per-notice link groups. It moves through a Parcel field by field. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so reordering, adding or removing a
 * field on one side corrupts every field read after it.
 */
package com.dalteza.fusionapplication.feature.noticeboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.ExternalLinksModel;

import java.util.ArrayList;

public class NoticeBoardModel implements Parcelable {
    public String status;
    public String message;
    public String title;
    public String headerText;
    public ArrayList<NoticesModel> listNotices;
    public ArrayList<ExternalLinksModel> externalLinks;

    public NoticeBoardModel() {
    }

    public NoticeBoardModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        title = in.readString();
        headerText = in.readString();
        // The element class loader is passed so that the Parcelable items inside the list can be
        // rebuilt.
        listNotices = in.readArrayList(NoticesModel.class.getClassLoader());
        externalLinks = in.readArrayList(ExternalLinksModel.class.getClassLoader());
    }

    public static final Creator<NoticeBoardModel> CREATOR = new Creator<NoticeBoardModel>() {
        @Override
        public NoticeBoardModel createFromParcel(Parcel in) {
            return new NoticeBoardModel(in);
        }

        @Override
        public NoticeBoardModel[] newArray(int size) {
            return new NoticeBoardModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and lists, with no special objects such
        // as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(headerText);
        // Written with writeList to match the readArrayList calls in the Parcel constructor.
        dest.writeList(listNotices);
        dest.writeList(externalLinks);
    }
}
