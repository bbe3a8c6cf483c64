/*
 * Feeds a RecyclerView with one row per image URL, and each row has previous and next arrows that
 * scroll that same RecyclerView by one position. Row 0 can also carry play, full-screen and volume
 * buttons when controls are enabled, and their clicks go to the ImageRowListener. The inner view
 * holder reads the adapter's theme to size the image and tint the arrow drawables, so the theme
 * must be non-null before any holder is created.
 */
package com.dalteza.fusionapplication.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.text.ViewUtils;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.london.fenchurch.R;

import java.util.List;

public class BuildingImageAdapter extends RecyclerView.Adapter {

    /**
     * Raw list, and onBindViewHolder casts each element to String, so an element of any other type
     * throws ClassCastException at bind time.
     */
    private List images;
    private ThemeModel theme;
    private RecyclerView recyclerView;
    private ImageRowListener listener;
    /**
     * Media buttons are wired only when this is true, and then only on row 0.
     */
    private boolean showControls = false;

    /**
     * Non-static so that its constructor can read the adapter's theme field. A null theme throws
     * here.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton leftButton;
        ImageButton rightButton;
        ImageButton playButton;
        com.google.android.exoplayer2.ui.PlayerView videoView;
        ImageButton fullScreenButton;
        ImageButton volumeButton;

        public ImageViewHolder(View view) {
            super(view);
            final Context context = view.getContext();
            this.image = view.findViewById(co.rallaro.sdk.R.id.image);
            // A height of zero or below keeps the layout's own height. A positive value is
            // truncated to int, so 180.7 becomes 180.
            if (theme.stylesheet_card_image_height > 0) {
                this.image.getLayoutParams().height = (int) theme.stylesheet_card_image_height;
                this.image.requestLayout();
            }
            leftButton = view.findViewById(R.id.btn_left);
            // Both arrow drawables are tinted from the theme once for each created holder, before
            // the right button is looked up.
            AppUiUtils.tintResourceDrawable(R.drawable.left_button, context, theme);
            AppUiUtils.tintResourceDrawable(R.drawable.right_button, context, theme);

            rightButton = view.findViewById(R.id.btn_right);
            playButton = view.findViewById(R.id.playBtn);
            videoView = view.findViewById(R.id.newsVideo);
            fullScreenButton = view.findViewById(R.id.exo_full_screen);
            volumeButton = view.findViewById(R.id.exo_volume);
        }

        public void showVideo() {
            playButton.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }

        public void showImage() {
            playButton.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }

        public PlayerView getVideoView() {
            return videoView;
        }

        public ImageButton getFullScreenButton() {
            return fullScreenButton;
        }

        public ImageButton getVolumeButton() {
            return volumeButton;
        }
    }

    public BuildingImageAdapter(List images, ThemeModel theme, RecyclerView recyclerView, boolean showControl, ImageRowListener listener) {
        this.images = images;
        this.theme = theme;
        this.recyclerView = recyclerView;
        this.showControls = showControl;
        this.listener = listener;
    }

    /**
     * The target can be outside the list, but the arrows are hidden at the ends, so clicks on
     * bound rows stay in range.
     */
    private void scrollToPrevious(int position, View view) {
        this.recyclerView.smoothScrollToPosition(position - 1);
    }

    private void scrollToNext(int position, View view) {
        this.recyclerView.smoothScrollToPosition(position + 1);
    }

    private void onPlayClick(View view) {
        listener.onPlayClicked();
    }

    private void onFullScreenClick(View view) {
        listener.onFullScreenClicked();
    }

    private void onVolumeClick(View view) {
        listener.onVolumeClicked();
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns ImageViewHolder.
        ImageViewHolder imageHolder = (ImageViewHolder) holder;

        String imageUrl = (String) this.images.get(position);
        ViewUtils.loadImage(imageHolder.image, imageUrl);

        // An end row hides the arrow that would leave the list. With 3 images, row 0 hides left,
        // row 2 hides right and row 1 shows both. A single image hides both arrows.
        if (position == 0) {
            imageHolder.leftButton.setVisibility(View.GONE);
        } else {
            imageHolder.leftButton.setVisibility(View.VISIBLE);
        }

        if (position == (this.images.size() - 1)) {
            imageHolder.rightButton.setVisibility(View.GONE);
        } else {
            imageHolder.rightButton.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind because holders are recycled, and each lambda
        // captures the position of this bind.
        imageHolder.leftButton.setOnClickListener((View v) -> {
            scrollToPrevious(position, v);
        });

        imageHolder.rightButton.setOnClickListener((View v) -> {
            scrollToNext(position, v);
        });

        // Media click listeners are set only on this branch. A recycled holder that moves away
        // from row 0 keeps its old listeners, but its play button is hidden.
        if (showControls && position == 0) {
            imageHolder.playButton.setVisibility(View.VISIBLE);

            imageHolder.playButton.setOnClickListener((View v) -> {
                onPlayClick(v);
            });

            imageHolder.fullScreenButton.setOnClickListener((View v) -> {
                onFullScreenClick(v);
            });

            imageHolder.volumeButton.setOnClickListener((View v) -> {
                onVolumeClick(v);
            });
        } else {
            // A row without a video shows its image only: no play button and no player.
            imageHolder.playButton.setVisibility(View.GONE);
            imageHolder.videoView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_building_image, parent, false);
        return new ImageViewHolder(view);
    }
}
