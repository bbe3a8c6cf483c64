/*
 * Shows a summary of a shared space: seats, fee, description, features, date, duration,
 * cancellation cutoff and an approval label. bind sets each text and shows or hides its Group
 * according to whether that text is null. bindWithoutDate is the same call with the date hidden.
 * initViews looks up every child once, so bind can be called again with fresh data.
 */
package com.dalteza.fusionapplication.feature.sharedspace.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.List;

public class SharedSpaceDescriptionView extends ConstraintLayout {
    private TextView blockFeeText;
    private Group cancellationGroup;
    private TextView cutoffText;
    private Group dateGroup;
    private TextView dateText;
    private TextView descriptionText;
    private Group durationGroup;
    private TextView durationText;
    private TextView featuresText;
    private Group featuresGroup;
    private Group paymentGroup;
    private TextView requiresApprovalLabel;
    private TextView seatCapacityText;
    private Group seatsGroup;

    public SharedSpaceDescriptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.widget_space_description, this);
        this.seatCapacityText = findViewById(R.id.seat_capacity_text);
        this.blockFeeText = findViewById(R.id.block_fee_text);
        this.descriptionText = findViewById(R.id.space_description_text);
        this.featuresText = findViewById(R.id.features_text);
        this.dateText = findViewById(R.id.date_text);
        this.durationText = findViewById(R.id.duration_text);
        this.cutoffText = findViewById(R.id.cutoff_text);
        this.seatsGroup = findViewById(R.id.seats_group);
        this.paymentGroup = findViewById(R.id.payment_group);
        this.dateGroup = findViewById(R.id.date_group);
        this.durationGroup = findViewById(R.id.duration_group);
        this.cancellationGroup = findViewById(R.id.cancellation_group);
        this.featuresGroup = findViewById(R.id.features_group);
        this.requiresApprovalLabel = findViewById(R.id.requires_approval_label);
    }

    /**
     * A value of zero or less leaves the current line limit and ellipsizing unchanged. A positive
     * value truncates the description with an ellipsis at the end.
     */
    public void setMaxDescriptionLines(int maxLines) {
        if (maxLines > 0) {
            this.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
            this.descriptionText.setMaxLines(maxLines);
        }
    }

    public void bindWithoutDate(String seats, SpannableString feeAndPeriod, String description, List features, String duration, String cutoff, boolean requiresApproval) {
        // Passing null as the date hides the date group.
        bind(seats, feeAndPeriod, description, features, duration, cutoff, null, requiresApproval);
    }

    /**
     * The nullable texts are seats, description,
     * fee, duration, cutoff and date. Passing null for any of them hides its group.
     */
    public void bind(String seats, SpannableString feeAndPeriod, String description, List features, String duration, String cutoff, String date, boolean requiresApproval) {
        this.seatCapacityText.setText(seats);
        this.seatsGroup.setVisibility(seats == null ? View.GONE : View.VISIBLE);
        this.descriptionText.setText(description);
        this.descriptionText.setVisibility(description == null ? View.GONE : View.VISIBLE);
        this.blockFeeText.setText(feeAndPeriod);
        this.paymentGroup.setVisibility(feeAndPeriod == null ? View.GONE : View.VISIBLE);
        this.requiresApprovalLabel.setVisibility(requiresApproval ? View.VISIBLE : View.GONE);
        // The label background is tinted on every bind, whether or not the label is visible.
        AppUiUtils.applyColorFilter(this.requiresApprovalLabel.getBackground(), ContextCompat.getColor(getContext(), R.color.text_info_label));
        this.dateText.setText(date);
        this.dateGroup.setVisibility(date == null ? View.GONE : View.VISIBLE);
        this.durationText.setText(duration);
        this.durationGroup.setVisibility(duration == null ? View.GONE : View.VISIBLE);
        this.cutoffText.setText(cutoff);
        this.cancellationGroup.setVisibility(cutoff == null ? View.GONE : View.VISIBLE);
        // Feature names are joined with a comma and a space, for example two features named A and
        // B give "A, B". Each item is cast to SharedSpaceFeature. With no items, the previous text
        // stays but its group is hidden.
        if (ValidationUtils.hasItems(features)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < features.size(); i++) {
                sb.append(((SharedSpaceFeature) features.get(i)).name);
                // The separator goes only between items, never after the last one.
                if (i < features.size() - 1) {
                    sb.append(", ");
                }
            }
            this.featuresText.setText(sb.toString());
        }
        this.featuresGroup.setVisibility(ValidationUtils.hasItems(features) ? View.VISIBLE : View.GONE);
    }
}
