/*
 * Holds an image URL and its pixel width and height as final public fields, set once in the
 * constructor and read directly.
 */
package com.dalteza.fusionapplication.feature.comfy.main.model;

/**
 * A floor plan image of the comfort screen, with its size in pixels.
 */
public class ImageModel {
    public final String imageURL;
    public final int imageWidth;
    public final int imageHeight;

    public ImageModel(String imageURL, int imageWidth, int imageHeight) {
        this.imageURL = imageURL;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
}
