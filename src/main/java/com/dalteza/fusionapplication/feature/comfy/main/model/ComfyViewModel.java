/*
 * Holds a screen's image list and tab list together as one Serializable object, and the
 * constructor stores the given list references without copying them.
 */
package com.dalteza.fusionapplication.feature.comfy.main.model;

import com.dalteza.fusionapplication.customview.tablist.TabItem;

import java.io.Serializable;
import java.util.List;

public class ComfyViewModel implements Serializable {
    public final List<ImageModel> imageList;
    public final List<TabItem> tabModelList;

    public ComfyViewModel(List<ImageModel> imageList, List<TabItem> tabModelList) {
        this.imageList = imageList;
        this.tabModelList = tabModelList;
    }

}
