package com.dalteza.fusionapplication.feature.home.model;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

/**
 * The key "whatson" feeds the featured field, whose sections are lists of items.
 */
public class HomeModel implements Serializable {
    @c_2("banners") public ArrayList<BannerModel> banners;
    @c_2("whatson") public ArrayList<ArrayList<WhatsNewModel>> featured;
}
