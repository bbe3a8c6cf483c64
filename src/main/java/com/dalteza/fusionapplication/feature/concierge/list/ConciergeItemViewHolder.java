/*
 * Holds the views of one concierge list row and applies the theme to the row's image strip when
 * the row is created. The constructor uses the adapter only to read its theme for the card border
 * width and the image height.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

class ConciergeItemViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView titleView;
    public CustomButton sendRequestButton;
    public CustomTextView articleView;
    RecyclerView imageRecycler;
    ExternalLinksView externalLinksView;

    public ConciergeItemViewHolder(ConciergeListAdapter adapter, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tvTitle);
        sendRequestButton = itemView.findViewById(R.id.btnSendRequest);
        articleView = itemView.findViewById(R.id.tvArticle);
        imageRecycler = itemView.findViewById(R.id.rvImage);
        // Insets the image list by the card border width on three sides and by 0 on the fourth,
        // with the width truncated to an int.
        AppUiUtils.setFrameMargins(imageRecycler, (int) adapter.theme.border_width_card, (int) adapter.theme.border_width_card, (int) adapter.theme.border_width_card, 0);
        // Only a positive themed image height replaces the layout height, and requestLayout makes
        // the new height take effect on the already inflated row.
        if (adapter.theme.stylesheet_card_image_height > 0) {
            imageRecycler.getLayoutParams().height = (int) adapter.theme.stylesheet_card_image_height;
            imageRecycler.requestLayout();
        }
        externalLinksView = itemView.findViewById(R.id.externalLinksView);
    }
}
