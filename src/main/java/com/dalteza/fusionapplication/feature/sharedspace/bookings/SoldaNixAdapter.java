/*
 * Renders the user's booked spaces as rows and turns button taps into listener calls. Each view
 * holder inflates row_booked_space once. bind then fills the row from a SoldaNixItem: slider with
 * title and location, approval status, reference and creation date, time with duration, address,
 * and a cancellation-policy header. The unlock, cancel and details buttons get new click handlers
 * on every bind, so a recycled row acts on the item it currently shows. Taps do nothing while no
 * listener is set.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.london.fenchurch.R;

import java.util.List;

class SoldaNixAdapter extends BaseRecyclerAdapter<SoldaNixItem> {

    /**
     * The cancel call carries the item's cut-off flag and minutes, so the receiver can choose
     * between a refusal message and a confirmation without looking up the item.
     */
    public interface SoldaNixListener {
        void onDetailsClicked(SoldaNixItem item);

        void onUnlockClicked(String bookId);

        void onCancelClicked(String bookId, String title, String date, boolean isPastCutOff,
                             int cancellationCutoffMinutes);
    }

    /**
     * Checked for null at tap time rather than at bind time, so it can be set after rows are
     * already bound.
     */
    private SoldaNixListener listener;

    SoldaNixAdapter(List<SoldaNixItem> bookedSpaces) {
        super(bookedSpaces);
    }

    @Override
    public BaseViewHolder<SoldaNixItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoldaNixViewHolder(parent);
    }

    public void setListener(SoldaNixListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the view lookups for one row, so findViewById runs once per inflated row instead of on
     * every bind.
     */
    private class SoldaNixViewHolder extends BaseViewHolder<SoldaNixItem> {

        private final ImageSlider slider;
        private final CustomTextView statusLabel;
        private final CustomTextView createDateLabel;
        private final CustomTextView referenceLabel;
        private final HeaderWithIconView dateTimeHeader;
        private final HeaderWithIconView addressHeader;
        private final HeaderWithIconView cancellationHeader;
        private final View unlockButton;
        private final View cancelButton;
        private final View detailsButton;

        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
         */
        private SoldaNixViewHolder(ViewGroup parent) {
            super(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_booked_space, parent, false)
            );

            slider = itemView.findViewById(R.id.image_slider);
            createDateLabel = itemView.findViewById(R.id.space_create_date);
            referenceLabel = itemView.findViewById(R.id.space_reference);
            unlockButton = itemView.findViewById(R.id.unlockBtn);
            cancelButton = itemView.findViewById(R.id.cancel_btn);
            detailsButton = itemView.findViewById(R.id.detailsBtn);
            statusLabel = itemView.findViewById(R.id.statusLabel);
            dateTimeHeader = itemView.findViewById(R.id.space_datetime);
            addressHeader = itemView.findViewById(R.id.space_address);
            cancellationHeader = itemView.findViewById(R.id.space_cancellation);
        }

        private void onDetailsClick(SoldaNixItem item, View view) {
            if (SoldaNixAdapter.this.listener != null)
                SoldaNixAdapter.this.listener.onDetailsClicked(item);
        }

        private void onUnlockClick(SoldaNixItem item, View view) {
            if (SoldaNixAdapter.this.listener != null)
                SoldaNixAdapter.this.listener.onUnlockClicked(item.bookId);
        }

        private void onCancelClick(SoldaNixItem item, View view) {
            if (SoldaNixAdapter.this.listener != null)
                SoldaNixAdapter.this.listener.onCancelClicked(
                        item.bookId, item.title, item.date,
                        item.isPastCancellationCutOff, item.cancellationCutoffMinutes
                );
        }

        @Override
        public void bind(SoldaNixItem item, int position) {
            Context context = itemView.getContext();

            slider.bindTitleAndSubtitle(item.imageSlider, item.title, item.location);

            // Only PENDING and APPROVED show the label, each with its own text and color. Every
            // other status hides it, so a recycled row never keeps a stale status.
            switch (item.status) {
                case PENDING:
                    statusLabel.setVisibility(View.VISIBLE);
                    statusLabel.setText(context.getString(R.string.spaces_pending_approval));
                    statusLabel.setTextColor(ContextCompat.getColor(context, R.color.text_grey_2));
                    break;
                case APPROVED:
                    statusLabel.setVisibility(View.VISIBLE);
                    statusLabel.setText(context.getString(R.string.spaces_booking_confirmed));
                    statusLabel.setTextColor(ContextCompat.getColor(context, R.color.success_text));
                    break;
                default:
                    statusLabel.setVisibility(View.GONE);
                    break;
            }

            referenceLabel.setText(context.getString(R.string.spaces_reference_id, item.bookId));
            // Without a creation date the line is hidden. A missing time becomes an empty string
            // so the format still gets both arguments; for example, a date with a null time prints
            // the date followed by nothing.
            if (TextUtils.isEmpty(item.createDate)) {
                createDateLabel.setVisibility(View.GONE);
            } else {
                String createTime = TextUtils.isEmpty(item.createTime) ? "" : item.createTime;
                createDateLabel.setText(context.getString(R.string.spaces_create_date_time, item.createDate, createTime));
                createDateLabel.setVisibility(View.VISIBLE);
            }

            // Handlers are reassigned on each bind because the holder is reused; each lambda
            // captures the item being bound right now.
            detailsButton.setOnClickListener(view -> this.onDetailsClick(item, view));
            // The unlock button appears only when the item allows opening the door, and it is
            // hidden again on rows that do not.
            unlockButton.setVisibility(item.canOpenDoor ? View.VISIBLE : View.GONE);
            unlockButton.setOnClickListener(view -> this.onUnlockClick(item, view));
            cancelButton.setOnClickListener(view -> this.onCancelClick(item, view));

            // Being past the cut-off takes priority over the minutes. Otherwise a positive value
            // such as 90 shows DateTimeUtil's text for 90 minutes in the allowed-cancellation
            // line, and zero or less hides the header.
            if (item.isPastCancellationCutOff) {
                cancellationHeader.setHeader(
                        context.getString(R.string.spaces_cancellation_not_allowed),
                        null,
                        R.drawable.ic_calendar_remove
                );
                cancellationHeader.setVisibility(View.VISIBLE);
            } else if (item.cancellationCutoffMinutes > 0) {
                cancellationHeader.setVisibility(View.VISIBLE);
                String durationDisplay = DateTimeUtil.formatMinutes(context, item.cancellationCutoffMinutes);
                cancellationHeader.setHeader(
                        context.getString(R.string.cancellation_allowed),
                        context.getString(R.string.spaces_cancel_within, durationDisplay),
                        R.drawable.ic_calendar_remove
                );
            } else {
                cancellationHeader.setVisibility(View.GONE);
            }

            // Combines the display time with the formatted duration; for example, durationMins 120
            // contributes DateTimeUtil's text for 120 minutes after the time.
            String bookingTimeDisplay = context.getString(
                    R.string.spaces_time,
                    item.displayTime,
                    DateTimeUtil.formatMinutes(context, item.durationMins)
            );

            dateTimeHeader.setHeader(
                    item.date,
                    bookingTimeDisplay,
                    R.drawable.ic_calendar
            );

            // The location is trimmed so leading or trailing whitespace does not show in the
            // address header.
            addressHeader.setHeader(
                    context.getString(R.string.spaces_booking_location),
                    item.location.trim(),
                    R.drawable.ic_location
            );
        }
    }
}
