/*
 * Top-level home response: a list of banners and a list of rows taken from the "whatson" JSON key.
 */
package com.dalteza.fusionapplication.feature.home.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class HomeModel implements Serializable {
    @SerializedName("banners") public ArrayList<BannerModel> banners;
    /**
     * Each inner list is one group of items, so featured.get(0).get(1) is the second item of the
     * first group.
     */
    @SerializedName("whatson") public ArrayList<ArrayList<WhatsNewModel>> featured;
}
