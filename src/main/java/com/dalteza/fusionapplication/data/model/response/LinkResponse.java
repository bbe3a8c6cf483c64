/*
 * Gson fills the public fields from the reply, and the Parcelable methods let the link pass
 * between screens. The protected constructor is used only to restore from a parcel.
 */
package com.dalteza.fusionapplication.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.google.gson.annotations.SerializedName;

/**
 * Where a banner or article leads: the menu entry and action of the screen, the item id (0 or
 * less for none) and a category.
 */
public class LinkResponse implements Parcelable {
    @SerializedName("menu")
    public MenuModel menu;
    @SerializedName("action")
    public String action;
    @SerializedName("content_id")
    public int contentId;
    @SerializedName("category")
    public String category;

    /**
     * Reads menu, action, contentId and category in exactly the order writeToParcel writes them;
     * changing one side alone shifts every later field.
     */
    protected LinkResponse(Parcel in) {
        // MenuModel's class loader is used to rebuild the menu; a null menu written by
        // writeParcelable reads back as null.
        menu = in.readParcelable(MenuModel.class.getClassLoader());
        action = in.readString();
        contentId = in.readInt();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(menu, flags);
        dest.writeString(action);
        dest.writeInt(contentId);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkResponse> CREATOR = new Creator<LinkResponse>() {
        @Override
        public LinkResponse createFromParcel(Parcel in) {
            return new LinkResponse(in);
        }

        @Override
        public LinkResponse[] newArray(int size) {
            return new LinkResponse[size];
        }
    };
}
