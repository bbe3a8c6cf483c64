/*
 * Supplies one list row for each titled request group in a TSRModel, showing the group's title and
 * a count badge. Each row is inflated once, and its views are cached in a TSRRowHolder stored as
 * the view's tag. Every call to getView then rebinds those cached views for the current position.
 * Badge colour and arrow visibility depend on whether the group's first record has any nested
 * entries.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

public class TSRServiceAdapter extends BaseAdapter {

    TSRModel model;
    ThemeModel theme;

    public TSRServiceAdapter(ThemeModel theme, TSRModel model) {
        this.theme = theme;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.listTSR.size();
    }

    @Override
    public TSRListModel getItem(int position) {
        return model.listTSR.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        TSRRowHolder holder;
        if (contentView == null) {
            holder = new TSRRowHolder(this);
            contentView = View.inflate(parent.getContext(), R.layout.row_service_request, null);
            // The holder's views are looked up only once, here. Recycled rows reach them through
            // the tag that is set next.
            this.initHolder(holder, contentView, position);
            contentView.setTag(holder);
        } else {
            holder = (TSRRowHolder)contentView.getTag();
        }
        final TSRListModel model = this.getItem(position);
        // bindView fetches the holder from the tag itself, so on the inflate path setTag must run
        // before this call.
        this.bindView(contentView, model, position);
        return contentView;
    }

    private void bindView(View contentView, TSRListModel model, int postion) {
        final TSRRowHolder holder = (TSRRowHolder)contentView.getTag();
        holder.serviceName.setText(contentView.getResources().getString(R.string.tsr_requests,model.tsrTitle));
        // The count shown is the size of the nested list in the group's first record; for example,
        // a first record with 3 nested entries shows 3. Each group therefore needs at least one
        // record, and that record needs a non-null list.
        holder.badge.setText(String.valueOf(model.listTSRData.get(0).list.size()));
        if (model.listTSRData.get(0).list.size() == 0){
            holder.arrowImage.setVisibility(View.GONE);
            // An empty list hides the arrow and uses the theme's negative colour. Color.parseColor
            // throws if that theme string is not a valid colour, such as #RRGGBB.
            AppUiUtils.setGradientColor(holder.badge, Color.parseColor(theme.mobileNegative));
        }
        else{
            holder.arrowImage.setVisibility(View.VISIBLE);
            AppUiUtils.setGradientColor(holder.badge, Color.parseColor(theme.mobilePositive));
        }
        //Handling of the divider
        if (postion == this.model.listTSR.size()){
            holder.divider.setVisibility(View.GONE);
        }

    }

    private void initHolder(TSRRowHolder holder, View view, int position) {
        holder.serviceName = view.findViewById(R.id.tvService);
        // Applies the theme tint to the right_arrow drawable resource each time a new row is
        // inflated.
        AppUiUtils.tintResourceDrawable(R.drawable.right_arrow, view.getContext(), theme);
        holder.badge = view.findViewById(R.id.tv_badge);
        holder.divider = view.findViewById(R.id.view);
        holder.arrowImage = view.findViewById(R.id.ivArrowImage);

    }
}
