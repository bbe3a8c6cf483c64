/*
 * Displays a receipt for one SubscriptionHistoryItem without any network call. newInstance stores
 * the item in the argument bundle; onCreate reads it back together with the building data from
 * cbreConfig, and onViewCreated keeps the root view and fills the text fields. initControls relies
 * on getDataFromArguments having run, which holds because onCreate precedes onViewCreated.
 */
package com.dalteza.fusionapplication.feature.subscription.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.feature.subscription.history.SubscriptionHistoryItem;
import com.london.fenchurch.R;

/**
 * Shows a simple invoice related to the subscription selected by the user, without
 * invoking any backend calls.
 */
public class SubscriptionReceiptFragment extends CbreFragment {

    /**
     * Bundle key shared by newInstance and getDataFromArguments; both must use the same value.
     */
    private static String SUBSCRIPTION_HISTORY = "subscription_history";

    private View view;
    private SubscriptionHistoryItem subscriptionHistoryItem;

    private BuildingDataModel buildingDataModel;

    private void getDataFromArguments() {
        // Source of the currency symbol shown before the total.
        this.buildingDataModel = this.cbreConfig.getBuildingDataModel();
        this.subscriptionHistoryItem = (SubscriptionHistoryItem) this.getArguments().
                getSerializable(SUBSCRIPTION_HISTORY);
    }

    private void initControls() {
        CustomTextView dateText = view.findViewById(R.id.val_sub_date);
        CustomTextView idText = view.findViewById(R.id.val_sub_id);
        CustomTextView methodText = view.findViewById(R.id.val_sub_method);
        CustomTextView nameText = view.findViewById(R.id.val_sub_name);
        CustomTextView totalText = view.findViewById(R.id.val_sub_total);

        dateText.setText(this.subscriptionHistoryItem.subscriptionDate);
        idText.setText(String.valueOf(this.subscriptionHistoryItem.subscriptionId));
        // Example: cardType "VISA" and lastFourDigits "1234" give "VISA **** **** **** 1234"; a
        // null field prints as "null".
        methodText.setText(String.format("%s **** **** **** %s",
                this.subscriptionHistoryItem.cardType, this.subscriptionHistoryItem.lastFourDigits));
        nameText.setText(this.subscriptionHistoryItem.subscriptionName);
        // Example: symbol "£" and cost "9.99" give "£ 9.99", with a single space between.
        totalText.setText(String.format("%s %s", buildingDataModel.currencySymbol,
                this.subscriptionHistoryItem.subscriptionCost));
    }

    public SubscriptionReceiptFragment() {
        //Empty
    }

    /**
     * This method should be used to initiate instances of this fragment.
     * @param itm The {@link SubscriptionHistoryItem} for which the receipt has to be shown.
     */
    public static SubscriptionReceiptFragment newInstance(SubscriptionHistoryItem itm) {

        Bundle args = new Bundle();
        // Stored in the arguments rather than a field so the item survives when the system
        // recreates the fragment through the empty constructor.
        args.putSerializable(SUBSCRIPTION_HISTORY, itm);
        SubscriptionReceiptFragment fragment = new SubscriptionReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getDataFromArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscription_receipt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        this.initControls();
    }
}
