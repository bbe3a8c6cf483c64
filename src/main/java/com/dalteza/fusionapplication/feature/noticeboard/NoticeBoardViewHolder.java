/*
 * Looks up a notice row's views once and applies the theme to them. The link colour in the notice
 * text comes from theme.mobileDark, parsed by Color.parseColor, which throws on a string it cannot
 * parse. The bottom panel's top padding is card_padding minus border_width_card, cast to int: for
 * example 16 and 2 give 14.
 */
package com.dalteza.fusionapplication.feature.noticeboard;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.london.fenchurch.R;

class NoticeBoardViewHolder extends RecyclerView.ViewHolder {
    public CustomTextView buildingName, notificationTitle, notification, date;
    ExternalLinksView externalLinks;
    RelativeLayout bottomPanel;

    public NoticeBoardViewHolder(NoticeBoardAdapter noticeBoardAdapter, @NonNull View view) {
        super(view);
        buildingName = view.findViewById(R.id.tvBuildingName);
        notificationTitle = view.findViewById(R.id.tvNotificationTitle);
        notification = view.findViewById(R.id.tvNotification);
        notification.setLinkTextColor(Color.parseColor(noticeBoardAdapter.theme.mobileDark));
        date = view.findViewById(R.id.tvDate);
        bottomPanel = view.findViewById(R.id.rl_bottom_pannel);
        bottomPanel.setPadding(0, (int) (noticeBoardAdapter.theme.card_padding-noticeBoardAdapter.theme.border_width_card) ,0,0  );
        externalLinks = view.findViewById(R.id.externalLinksView);
    }
}
