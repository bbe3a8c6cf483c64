/*
 * Plain Gson-mapped item of the home "whatson" groups. It is Serializable, so it can be put into
 * an Intent or Bundle as a whole object.
 */
package com.dalteza.fusionapplication.feature.home.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WhatsNewModel implements Serializable {
    @SerializedName("id") public String id;
    @SerializedName("title") public String title;
    @SerializedName("date") public String date;
    @SerializedName("image") public String backgroundImageURL;
    @SerializedName("item_category") public String itemCategory;
    @SerializedName("link_to") public String linkTo;
    @SerializedName("type") public String type;
    /**
     * Unlike the other keys, the JSON key here is in capital camel case, "EventType".
     */
    @SerializedName("EventType") public String eventType;
    @SerializedName("category_heading") public String categoryHeading;
}
