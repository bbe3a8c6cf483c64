/*
 * Hides a slider page's progress bar when Picasso finishes loading its image, whether the load
 * succeeds or fails. The error itself is not passed on.
 */
package com.dalteza.fusionapplication.customview.imageslider;

import android.view.View;

import com.squareup.picasso.Callback;

class ProgressHidingCallback implements Callback {
    final ImageSliderAdapter.ImageSliderViewHolder viewHolder;

    ProgressHidingCallback(ImageSliderAdapter.ImageSliderViewHolder imageSliderViewHolder) {
        this.viewHolder = imageSliderViewHolder;
    }

    @Override
    public void onError(Exception exception) {
        viewHolder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        viewHolder.progressBar.setVisibility(View.GONE);
    }
}
