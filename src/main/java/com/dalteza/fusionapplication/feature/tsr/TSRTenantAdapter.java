/*
 * Binds a list of service request records to RecyclerView rows. Each row shows the tenant, the
 * type, the category with its fault, the submitter, the details, a reference, a photo, a charge
 * flag and a feedback action. Each TenantViewHolder looks up its views and applies the theme once,
 * and bindViewHolder fills them from the record at one position. Tapping a photo opens a
 * full-screen popup that loads the image through RequestHelper, and the popup is kept in a field
 * so its cancel button can close it. Tapping feedback opens FragmentTSRFeedBack with the category
 * id, the position and the whole item list.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.managers.RequestHelper;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class TSRTenantAdapter extends RecyclerView.Adapter {

    /**
     * An untyped list whose elements are cast to TSRListDataModel wherever they are read, so an
     * element of any other type fails when its row binds.
     */
    ArrayList items;
    /**
     * Holds only the most recently shown photo popup. Showing another one replaces this reference,
     * and dismissPopup then closes the newest one.
     */
    PopupWindow popup;
    /**
     * Shown unchanged in every row's id label and passed on to the feedback screen.
     */
    String categoryId;
    ThemeModel theme;

    public TSRTenantAdapter(ArrayList items, String id, ThemeModel theme) {
        super();
        this.items = items;
        this.categoryId = id;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onPhotoClick(int position, View view) {
        Context context = view.getContext();
        showPhotoPopup(context, position);
    }

    private void onFeedbackClick(int position,  View view) {
        Context context = view.getContext();
        openFeedback(context, position);
    }

    private void dismissPopup(View view) {
        popup.dismiss();
    }

    private void openFeedback(Context context, int position) {
        // The context must be a MainActivity, or this cast fails. The whole list is passed, with
        // position indexing into it.
        FragmentTSRFeedBack.newInstance(this.categoryId, position, this.items).display((MainActivity) context);
    }

    private void showPhotoPopup(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.image_popup, null);
        Button cancelButton = popupView.findViewById(R.id.btn_cancel);
        ImageView photo = popupView.findViewById(R.id.photo);

        //setting the popup's width ,height and focusable
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Anchoring on the activity's decor view means the context must be an Activity. With
        // match-parent width and height, the popup covers the window.
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.setAnimationStyle(R.style.PopupAnimation);
        RequestHelper helper = new RequestHelper(context);
        // The image is loaded again from the record's photo field rather than taken from the row's
        // image view.
        helper.loadImage(photo, ((TSRListDataModel)this.items.get(position)).photo, 0, 0);
        cancelButton.setOnClickListener((View view) -> {
            this.dismissPopup(view);
        });
    }

    /**
     * Fills one row from the record at position, and onBindViewHolder calls it with the cast
     * holder. The record's fault, customerRef, photo, tenantCharge and requires_nps must be
     * non-null, because each is compared by calling a method on it.
     */
    public void bindViewHolder(TenantViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.tenantLabel.setText(((TSRListDataModel)this.items.get(position)).tenant);
        holder.typeLabel.setText(((TSRListDataModel)this.items.get(position)).type);

        // The marker _NO_SubCategory_ in fault, in any letter case, means there is no subcategory,
        // so only the category is shown. Otherwise, for example, category Plumbing and fault Leak
        // show as Plumbing - Leak.
        if(((TSRListDataModel)this.items.get(position)).fault.equalsIgnoreCase("_NO_SubCategory_")){
            holder.categoryLabel.setText(((TSRListDataModel)this.items.get(position)).category);
        }
        else holder.categoryLabel.setText(((TSRListDataModel)this.items.get(position)).category  + " - " + ((TSRListDataModel)this.items.get(position)).fault);

        holder.submittedByLabel.setText(context.getString(R.string.tsr_submitted_by,((TSRListDataModel)this.items.get(position)).requestedBy));
        holder.detailsLabel.setText(((TSRListDataModel)this.items.get(position)).jobDetails);
        holder.idLabel.setText(categoryId);

        // A non-empty reference is formatted through the tsr_ref string. An empty one clears the
        // label, so a recycled row does not keep a previous record's reference.
        if(!((TSRListDataModel)this.items.get(position)).customerRef.equalsIgnoreCase("")){
            holder.refLabel.setText(context.getString(R.string.tsr_ref,((TSRListDataModel)this.items.get(position)).customerRef));
        }
        else {
            holder.refLabel.setText("");
        }

        
        // An empty photo value hides the image view. Otherwise the image is loaded into it and a
        // tap opens the full-screen popup.
        if(((TSRListDataModel)this.items.get(position)).photo.equalsIgnoreCase("")){
            holder.photoView.setVisibility(View.GONE);
        }
        else {
            holder.photoView.setVisibility(View.VISIBLE);
            RequestHelper helper = new RequestHelper(context);
            helper.loadImage(holder.photoView, ((TSRListDataModel)this.items.get(position)).photo, 0, 0);

            // The listener captures this bind's position, so it must be set again on every bind to
            // match the row's current record.
            holder.photoView.setOnClickListener((View view) -> {
                this.onPhotoClick(position, view);
            });
        }

        // Only the value 1 shows the recharge label. Any other value, including an empty one,
        // hides it, which also resets recycled rows.
        if(((TSRListDataModel)this.items.get(position)).tenantCharge.equals("1")){

            holder.rechargeLabel.setVisibility(View.VISIBLE);
        }
        else holder.rechargeLabel.setVisibility(View.GONE);

        // A value of 1 shows the feedback button and wires it to this position. Otherwise the
        // button is hidden, so a recycled row does not keep showing it.
        if(((TSRListDataModel)this.items.get(position)).requires_nps.equalsIgnoreCase("1")){


            holder.feedbackButton.setVisibility(View.VISIBLE);
            holder.feedbackButton.setOnClickListener((View view) -> {
                this.onFeedbackClick(position, view);
            });

        }
        else   holder.feedbackButton.setVisibility(View.GONE);
    }

    @Override
    public TenantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tenant_service_request, parent, false);
        return new TenantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates TenantViewHolder.
        this.bindViewHolder((TenantViewHolder) holder, position);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's theme. Styling applied
     * here runs once per created holder, not on every bind.
     */
    public class TenantViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView tenantLabel;
        public CustomTextView typeLabel;
        public CustomTextView categoryLabel;
        public CustomTextView detailsLabel;
        public CustomTextView submittedByLabel;
        public CustomTextView idLabel;
        public CustomTextView rechargeLabel;
        public CustomTextView feedbackButton;
        public CustomTextView refLabel;
        ImageView photoView;

        public TenantViewHolder(View itemView) {
            super(itemView);

            this.tenantLabel = itemView.findViewById(R.id.tvTenant);

            this.typeLabel= itemView.findViewById(R.id.tvType);
            // The type, id and recharge labels get the theme's light colour as a gradient
            // background, and that colour stays with the holder across rebinds.
            AppUiUtils.setGradientColor(typeLabel, theme.getLightColor());
            this.categoryLabel = itemView.findViewById(R.id.tvCategory);
            this.detailsLabel = itemView.findViewById(R.id.tvRequest);
            this.submittedByLabel = itemView.findViewById(R.id.tvName);
            this.idLabel = itemView.findViewById(R.id.tvComplete);
            AppUiUtils.setGradientColor(idLabel, theme.getLightColor());
            this.rechargeLabel = itemView.findViewById(R.id.tvRecharge);
            AppUiUtils.setGradientColor(rechargeLabel, theme.getLightColor());
            LinearLayout linearLayout= itemView.findViewById(R.id.llMainLayout);
            this.feedbackButton = itemView.findViewById(R.id.tvFeedBack);
            // theme.mobilePositive must parse as a colour, or creating the holder throws.
            AppUiUtils.setGradientColor(feedbackButton, Color.parseColor(theme.mobilePositive));
            this.refLabel =itemView.findViewById(R.id.tvRef);
            this.photoView =itemView.findViewById(R.id.photo);


        }
    }

}
