/*
 * Shows a horizontally paged list of images with a title, an optional subtitle and left and right
 * arrow buttons. init inflates the layout and wires up snapping, scrolling and the button
 * handlers. A bind call then builds an ImageSliderAdapter over an ImageSliderViewModel and scrolls
 * to the model's saved position; the scroll listener updates that position each time scrolling
 * settles. Image taps pass from the adapter to this view's onClick, then to the listener given to
 * setOnClickListener.
 */
package com.dalteza.fusionapplication.customview.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

public class ImageSlider extends ConstraintLayout implements ImageSliderAdapter.OnSliderClickListener {
    private RecyclerView recyclerView;
    private ImageSliderAdapter sliderAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView leftButton;
    private ImageView rightButton;
    private ThemeModel theme;
    private CustomTextView titleView;
    private CustomTextView subtitleView;
    private OnClickListener clickListener;

    public ImageSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_slide_images, this);
        recyclerView = findViewById(R.id.slide_images);
        // The inflated layout must give the RecyclerView a LinearLayoutManager; getCurrentPosition
        // depends on it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        titleView = findViewById(R.id.slide_title);
        subtitleView = findViewById(R.id.slide_subtitle);

        // Snapping settles each fling on one page, so the first visible item is the page shown.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE. The settled page is saved into the model, so a
                // later bind with the same model scrolls back to it.
                if (newState == 0 && sliderAdapter != null) {
                    sliderAdapter.getModel().scrollPosition = ImageSlider.this.getCurrentPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Arrows are managed only for two or more images: at the right end only the left
                // arrow shows, at the left end only the right arrow, and both in between.
                if (sliderAdapter != null && sliderAdapter.getItemCount() > 1) {
                    if (!ImageSlider.this.recyclerView.canScrollHorizontally(1)) {
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.GONE);
                    }
                    else if (!ImageSlider.this.recyclerView.canScrollHorizontally(-1)) {
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        leftButton.setOnClickListener(view -> scrollLeft(view));
        rightButton.setOnClickListener(view -> scrollRight(view));

        // The theme is kept for onAttachedToWindow, and both arrow drawables are tinted from it
        // once here.
        theme = AppUiUtils.getAppSession(context).getTheme();
        AppUiUtils.tintResourceDrawable(R.drawable.left_button, context, theme);
        AppUiUtils.tintResourceDrawable(R.drawable.right_button, context, theme);
    }

    private void scrollLeft(View v) {
        int currentPosition = getCurrentPosition();
        // Clamped at the first page, e.g. position 3 goes to 2 and 0 stays 0.
        recyclerView.smoothScrollToPosition(currentPosition == 0 ? 0 : currentPosition - 1);
    }

    private void scrollRight(View v) {
        int currentPosition = getCurrentPosition();
        // Clamped at the last page, e.g. 5 images give last 4, so position 4 stays 4. Needs a
        // bound adapter.
        int last = sliderAdapter.getItemCount() - 1;
        recyclerView.smoothScrollToPosition(currentPosition == last ? last : currentPosition + 1);
    }

    private int getCurrentPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public void bindTitle(ImageSliderViewModel model, String title) {
        bindTitleAndSubtitle(model, title, null);
    }

    /**
     * Each call makes a new adapter over the model, so a click listener handed to an earlier
     * adapter is not carried over and setOnClickListener has to be called again after rebinding.
     */
    public void bindTitleAndSubtitle(ImageSliderViewModel model, String title, String subtitle) {
        sliderAdapter = new ImageSliderAdapter(model);
        recyclerView.setAdapter(sliderAdapter);
        // With no images or a single image both arrows are hidden; with more, the scroll listener
        // decides their visibility.
        if (!ValidationUtils.hasItems(model.images) || model.images.size() == 1) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        recyclerView.scrollToPosition(model.scrollPosition);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null subtitle hides its view, but an empty string still shows it.
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A positive theme card image height replaces the layout height, truncated to an int, e.g.
        // 180.7 becomes 180.
        if (theme.stylesheet_card_image_height > 0.0f) {
            getLayoutParams().height = (int) theme.stylesheet_card_image_height;
            requestLayout();
        }
    }

    /**
     * Routes adapter taps through onClick. A bind must come first, since sliderAdapter is null
     * before then.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        sliderAdapter.setClickListener(this);
    }


}
