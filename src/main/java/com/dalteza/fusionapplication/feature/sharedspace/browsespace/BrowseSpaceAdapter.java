/*
 * Shows browsable shared spaces as rows, each with an image slider, a description block, and book
 * and calendar buttons that report the row position to a listener. Each holder inflates
 * row_shared_space once and caps description lines from an integer resource. bind fills the row
 * from a BrowseSpaceItem, turning seat count, the booking duration range and the cut-off into text
 * through string resources and SpaceTextUtil. Display-only items hide both buttons.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.dalteza.fusionapplication.feature.sharedspace.view.SharedSpaceDescriptionView;
import com.london.fenchurch.R;
import spaces.SpaceTextUtil;

import java.util.List;

class BrowseSpaceAdapter extends BaseRecyclerAdapter<BrowseSpaceItem> {

    /**
     * Both methods receive adapter positions rather than items, so the receiver must index into
     * the same list the adapter was built with.
     */
    public interface BrowseSpaceListener {
        void onBookClicked(int position);
        void onCalendarClicked(int position);
    }

    /**
     * Read when a tap happens, so while it is null, taps on either button do nothing.
     */
    private BrowseSpaceListener listener;

    BrowseSpaceAdapter(List<BrowseSpaceItem> spaces) {
        super(spaces);
    }

    @Override
    public BaseViewHolder<BrowseSpaceItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrowseSpaceViewHolder(parent);
    }

    public void setListener(BrowseSpaceListener listener) {
        this.listener = listener;
    }

    private class BrowseSpaceViewHolder extends BaseViewHolder<BrowseSpaceItem> {
        private final ImageSlider slider;
        private final SharedSpaceDescriptionView description;
        private final TextView bookNowButton;
        private final TextView viewCalendarButton;

        private BrowseSpaceViewHolder(ViewGroup parent) {
            super(
                LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_shared_space, parent, false)
            );

            slider = itemView.findViewById(R.id.image_slider);
            description = itemView.findViewById(R.id.space_description_view);
            bookNowButton = itemView.findViewById(R.id.book_now_btn);
            viewCalendarButton = itemView.findViewById(R.id.view_calendar_btn);

            // The line cap comes from an integer resource read once per holder, so it can vary by
            // resource configuration without code changes.
            description.setMaxDescriptionLines(parent.getContext().getResources().getInteger(R.integer.space_description_max_lines));
        }

        private void onBookNowClick(int position, View view) {
            if (listener != null) {
                listener.onBookClicked(position);
            }
        }

        private void onCalendarClick(int position, View view) {
            if (listener != null) {
                listener.onCalendarClicked(position);
            }
        }

        @Override
        public void bind(BrowseSpaceItem item, int position) {
            slider.bindTitleAndSubtitle(item.imageSlider, item.title, item.location);

            // The seat count is formatted into the seats-up-to string, the minimum and maximum
            // booking minutes become a duration-range text, and the cut-off minutes become their
            // own text before reaching the description view.
            description.bindWithoutDate(
                itemView.getResources().getString(R.string.spaces_seats_upto, item.seats),
                item.feeAndPeriod,
                item.description,
                item.features,
                SpaceTextUtil.formatBookingDuration(item.minimumBookingMinutes, item.maximumBookingMinutes, itemView.getContext()),
                SpaceTextUtil.formatBookingCutoff(item.bookingCutoffMinutes, itemView.getContext()),
                item.doesRequireApproval
            );

            // The captured position is the one passed to this bind; replacing the handlers on
            // every bind keeps a recycled row reporting its current position.
            bookNowButton.setOnClickListener(view -> onBookNowClick(position, view));
            viewCalendarButton.setOnClickListener(view -> onCalendarClick(position, view));

            // Visibility is set both ways on every bind, so a row reused from a display-only item
            // does not keep the buttons hidden for a bookable one.
            bookNowButton.setVisibility(item.isDisplayOnly ? View.GONE : View.VISIBLE);
            viewCalendarButton.setVisibility(item.isDisplayOnly ? View.GONE : View.VISIBLE);
        }
    }
}
