/*
 * Shows leasing details for a building in one of two modes. If the model has at least one key
 * contact, the scroll view is hidden and the contacts list is shown, styled by the configured
 * theme. Otherwise the list is hidden and the scroll view shows a leasing photo, a name, and email
 * and phone buttons tinted with the theme colour. The model comes from the arguments bundle filled
 * by newInstance and is read once the view exists. The theme comes from cbreConfig on the base
 * fragment and is used in both modes.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.contacts;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.SpacingItemDecoration;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.buildinginfo.BuildingInfoModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.contacts.ContactsAdapter;

import timber.log.Timber;

public class FragmentLeasing extends CbreFragment {

    public FragmentLeasing() {
        // Required empty public constructor
    }

    /**
     * The model is stored under its class name, and initControls reads it back with exactly that
     * key.
     */
    public static FragmentLeasing newInstance(BuildingInfoModel buildingInfoModel) {
        FragmentLeasing fragmentAmenity = new FragmentLeasing();

        Bundle args = new Bundle();
        args.putParcelable(BuildingInfoModel.class.getName(), buildingInfoModel);
        fragmentAmenity.setArguments(args);

        return fragmentAmenity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_leasing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initControls(view);
    }

    private void initControls(View viewContent) {
        BuildingInfoModel buildingInfoModel = null;

        if (getArguments() != null) {
            buildingInfoModel = getArguments().getParcelable(BuildingInfoModel.class.getName());
        }

        // Returning here leaves both the scroll view and the list at whatever visibility the
        // layout declares.
        if (buildingInfoModel == null)
            return;

        ThemeModel themeModel = cbreConfig.getThemeModel();

        ScrollView scrollView = viewContent.findViewById(R.id.svLeasing);

        RecyclerView rvKeyContacts = viewContent.findViewById(R.id.rvKeyContacts);

        // A null list and an empty list both go to the else branch; a list with one contact is
        // enough to show list mode.
        if (buildingInfoModel.listKeyContacts != null && buildingInfoModel.listKeyContacts.size() > 0) {
            // Exactly one of the two containers is visible in either branch, so the list and the
            // static details never show together.
            scrollView.setVisibility(View.GONE);
            rvKeyContacts.setVisibility(View.VISIBLE);

            rvKeyContacts.addItemDecoration(new SpacingItemDecoration());
            rvKeyContacts.setAdapter(new ContactsAdapter(buildingInfoModel.listKeyContacts, themeModel));
        } else {
            scrollView.setVisibility(View.VISIBLE);
            rvKeyContacts.setVisibility(View.GONE);

            ImageView imageView = viewContent.findViewById(co.rallaro.sdk.R.id.image);
            View progressBar = viewContent.findViewById(R.id.progressBar);

            // The spinner is shown before the load starts, and both the success and the error
            // callbacks hide it, so it does not stay up whichever way the load ends. fit() scales
            // the image to the ImageView's measured size.
            progressBar.setVisibility(View.VISIBLE);
            Picasso
                    .get()
                    .load(buildingInfoModel.leasingPhoto)
                    .fit()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                            Timber.e(e);
                        }
                    });

            CustomTextView tvEmail = viewContent.findViewById(R.id.tvEmail);
            // The value is copied into a local before the listener is made, so the lambda uses the
            // address as it was when the view was set up.
            String eMail = buildingInfoModel.eMail;
            tvEmail.setOnClickListener(v -> AppUiUtils.sendEmail(eMail, requireContext()));
            // Color.parseColor throws IllegalArgumentException when the theme value is not a
            // colour string it can parse.
            AppUiUtils.setGradientColor(tvEmail, Color.parseColor(themeModel.button_small_color));

            CustomTextView tvPhone = viewContent.findViewById(R.id.tvPhone);
            String phone = buildingInfoModel.phone;
            // The raw phone string is passed to ExternalLinkUtils together with the host activity
            // when the button is tapped.
            tvPhone.setOnClickListener(v -> ExternalLinkUtils.openIntentIfAvailable(getActivity(), phone));
            AppUiUtils.setGradientColor(tvPhone, Color.parseColor(themeModel.button_small_color));

            CustomTextView tvName = viewContent.findViewById(R.id.tvName);
            tvName.setText(buildingInfoModel.name);
        }
    }
}
