/*
 * Serializable holder for a slider's image items and its saved page position, built from a list of
 * URLs.
 */
package com.dalteza.fusionapplication.customview.imageslider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSliderViewModel implements Serializable {
    public final List<ImageSliderItem> images;

    /**
     * ImageSlider writes this when scrolling settles and reads it on bind.
     */
    public int scrollPosition = 0;

    public ImageSliderViewModel(List<String> items) {
        this.images = toItems(items);
    }

    /**
     * Makes one item per URL, in order; the list itself must be non-null.
     */
    private List<ImageSliderItem> toItems(List<String> imageUrls) {
        List<ImageSliderItem> sliderItems = new ArrayList();
        for (String url : imageUrls) {
            sliderItems.add(new ImageSliderItem(url));
        }
        return sliderItems;
    }

}
