/*
 * Holds one notice as nine strings and moves it through a Parcel. The Parcel constructor reads the
 * strings in the order writeToParcel writes them, from noticeType to noticeId. Both sides must
 * change together, or values shift into the wrong fields. The adapter shows label, title,
 * description and postedDate, and passes title and noticeId on when a link is opened.
 */
package com.dalteza.fusionapplication.feature.noticeboard;

import android.os.Parcel;
import android.os.Parcelable;

    public class NoticesModel implements Parcelable {
    public String noticeType;
    public String label;
    public String title;
    public String description;
    public String postedDate;
    public String name;
    public String email;
    public String mobile;
    public String noticeId;

    public NoticesModel() {
    }

    /**
     * The read order must mirror writeToParcel exactly.
     */
    public NoticesModel(Parcel in) {
        noticeType = in.readString();
        label = in.readString();
        title = in.readString();
        description = in.readString();
        postedDate = in.readString();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        noticeId = in.readString();
    }

    public static final Creator<NoticesModel> CREATOR = new Creator<NoticesModel>() {
        @Override
        public NoticesModel createFromParcel(Parcel in) {
            return new NoticesModel(in);
        }

        @Override
        public NoticesModel[] newArray(int size) {
            return new NoticesModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object contains only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in the Parcel
        // constructor.
        dest.writeString(noticeType);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(postedDate);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(noticeId);
    }
}
