/*
 * Shows each offer as a list row with an image slider, summary, expiry and a redeem button.
 * onCreateViewHolder inflates one row layout for every position, and OfferViewHolder.bind fills it
 * from the bound OffersModel. Offers that can still be redeemed get the themed button and open
 * OfferDetailsFragment when the row or the slider is tapped. Offers that cannot be redeemed get a
 * disabled grey button and no click handling. The theme and the hosting Context are shared by
 * every row.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.offers.OffersModel;
import com.dalteza.fusionapplication.feature.offers.details.OfferDetailsFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class OffersAdapter extends BaseRecyclerAdapter {
    /**
     * The same list handed to the base adapter; the view holder reads offers back from it by
     * position when a tap opens the details screen.
     */
    private ArrayList items;
    private String title;
    private Context context;
    private ThemeModel theme;

    OffersAdapter(ArrayList list, String title, Context context) {
        super(list);
        this.items = list;
        this.title = title;
        this.context = context;
        // The theme is read once when the adapter is built and used for every row bound
        // afterwards.
        this.theme = AppUiUtils.getAppSession(context).getTheme();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored, so every position gets the same row layout.
        return new OfferViewHolder(viewGroup);
    }

    private class OfferViewHolder extends BaseViewHolder {
        private ImageSlider imageSlider;
        private CustomTextView descriptionView, expiryView;
        private CustomButton redeemButton;

        private OfferViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_offer, parent, false));
            this.imageSlider = itemView.findViewById(R.id.offers_image);
            this.descriptionView = itemView.findViewById(R.id.offers_description);
            this.expiryView = itemView.findViewById(R.id.txt_expiry_value);
            this.redeemButton = itemView.findViewById(R.id.btn_redeem);
        }

        /**
         * Opens details for the offer at pos in items, not for the object passed to bind; context
         * must be an Activity or the cast throws ClassCastException.
         */
        private void openDetailsFromCard(int pos, View v) {
            OfferDetailsFragment
                .newInstance((OffersModel) items.get(pos), title)
                .display((Activity) context);
        }

        /**
         * Does the same as openDetailsFromCard; v is not used by either.
         */
        private void openDetailsFromButton(int pos, View v) {
            OfferDetailsFragment
                .newInstance((OffersModel) items.get(pos), title)
                .display((Activity) context);
        }

        @Override
        public void bind(BaseItem item, int pos) {
            bindOffer((OffersModel) item, pos);
        }

        public void bindOffer(OffersModel offer, int pos) {
            imageSlider.bindTitle(offer.images, offer.offerTitle);
            descriptionView.setText(offer.offerSummary);
            expiryView.setText(offer.expiry);
            redeemButton.setText(offer.redeemButtonDisplay);

            // Rows are recycled, so both branches set the enabled state, the button text and both
            // click listeners; clearing the listeners stops a reused row from keeping the previous
            // offer's tap action.
            if (!offer.redeemable) {
                redeemButton.setEnabled(false);
                redeemButton.setBackgroundColor(Color.GRAY);
                // Replaces the redeemButtonDisplay text set just above.
                redeemButton.setText(R.string.offers_redeemed);
                itemView.setOnClickListener(null);
                imageSlider.setOnClickListener(null);
            }

            else {
                redeemButton.setEnabled(true);

                // Only a string that passes isHexColor is parsed, because Color.parseColor throws
                // IllegalArgumentException on an unknown colour; otherwise the background is not
                // changed here.
                if (ThemeModel.isHexColor(theme.stylesheet_redeem_button_color)) {
                    redeemButton.setBackgroundColor(Color.parseColor(theme.stylesheet_redeem_button_color));
                }

                // Also replaces the redeemButtonDisplay text set above, so the shown label depends
                // only on redeemable.
                redeemButton.setText(R.string.offers_redeem);
                // The lambdas capture pos at bind time; it stays correct as long as the list is
                // not changed without rebinding.
                itemView.setOnClickListener(v -> openDetailsFromCard(pos, v));
                imageSlider.setOnClickListener(v -> openDetailsFromButton(pos, v));
            }
        }
    }
}
