/*
 * Carries the menu list that Gson fills from the "appmenu" key and passes it between Android
 * components as a Parcelable, writing and reading the whole list as a single entry.
 */
package com.dalteza.fusionapplication.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.feature.menu.MenuModel;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AppMenuResponse implements Parcelable {

    @SerializedName("appmenu")
    public ArrayList<MenuModel> menuList;

    private AppMenuResponse(Parcel in) {
        // A fresh list is created before readList because readList adds into an existing list;
        // MenuModel's class loader is used to rebuild each element.
        menuList = new ArrayList();
        in.readList(menuList, MenuModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(menuList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppMenuResponse> CREATOR = new Creator<AppMenuResponse>() {
        @Override
        public AppMenuResponse createFromParcel(Parcel in) {
            return new AppMenuResponse(in);
        }

        @Override
        public AppMenuResponse[] newArray(int size) {
            return new AppMenuResponse[size];
        }
    };
}
