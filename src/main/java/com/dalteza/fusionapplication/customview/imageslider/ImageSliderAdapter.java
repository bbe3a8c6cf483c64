/*
 * Backs the slider's RecyclerView with one page per ImageSliderItem of the model. Each page shows
 * a progress bar while Picasso loads the item's URL, and a ProgressHidingCallback hides it when
 * loading ends. Image taps go to the slider listener stored on the adapter.
 */
package com.dalteza.fusionapplication.customview.imageslider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import co.rallaro.sdk.R;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.squareup.picasso.Picasso;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

public class ImageSliderAdapter extends BaseRecyclerAdapter {
    private ImageSliderViewModel model;
    private OnSliderClickListener clickListener;

    /**
     * ImageSlider implements this to receive taps on any page's image.
     */
    interface OnSliderClickListener {
        void onClick();
    }

    ImageSliderAdapter(ImageSliderViewModel model) {
        super(model.images);
        this.model = model;
    }

    ImageSliderViewModel getModel() {
        return this.model;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageSliderViewHolder(parent);
    }

    void setClickListener(OnSliderClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The holder is an inner class, not a static one, so a tap reads the adapter's current
     * clickListener; a listener set after pages were bound still gets taps.
     */
    class ImageSliderViewHolder extends BaseViewHolder {
        private ImageView imageView;
        ProgressBar progressBar;

        private ImageSliderViewHolder(ViewGroup parent) {
            // The layout and progress bar ids come from com.london.fenchurch.R, and the image id
            // from co.rallaro.sdk.R.
            super(LayoutInflater.from(parent.getContext()).inflate(com.london.fenchurch.R.layout.image_slider_item, parent, false));
            this.imageView = itemView.findViewById(R.id.image);
            imageView.setOnClickListener(view -> onImageClick(view));
            progressBar = itemView.findViewById(com.london.fenchurch.R.id.progressBar);
        }

        private void onImageClick(View view) {
            if (clickListener != null) {
                clickListener.onClick();
            }
        }

        @Override
        public void bind(BaseItem item, int position) {
            bindImage((ImageSliderItem) item, position);
        }

        public void bindImage(ImageSliderItem item, int position) {
            // The bar is shown on every bind, recycled holders included. The callback hides it on
            // success or error.
            this.progressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(item.imageURL).into(this.imageView, new ProgressHidingCallback(this));
        }
    }
}
