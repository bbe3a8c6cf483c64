/*
 * Wraps one image URL as a list item the slider adapter binds into a page.
 */
package com.dalteza.fusionapplication.customview.imageslider;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

public class ImageSliderItem extends BaseItem {
    public final String imageURL;

    public ImageSliderItem(String imageURL) {
        this.imageURL = imageURL;
    }
}
