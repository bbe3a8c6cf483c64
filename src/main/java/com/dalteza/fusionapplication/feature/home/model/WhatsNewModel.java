package com.dalteza.fusionapplication.feature.home.model;

import java.io.Serializable;

import wf.c_2;

/**
 * Keys must match the payload exactly; "EventType" differs in case from the other keys.
 */
public class WhatsNewModel implements Serializable {
    @c_2("id") public String id;
    @c_2("title") public String title;
    @c_2("date") public String date;
    @c_2("image") public String backgroundImageURL;
    @c_2("item_category") public String itemCategory;
    @c_2("link_to") public String linkTo;
    @c_2("type") public String type;
    @c_2("EventType") public String eventType;
    @c_2("category_heading") public String categoryHeading;
}
