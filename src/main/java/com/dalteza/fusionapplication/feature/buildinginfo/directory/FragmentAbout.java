/*
 * Lists a building's directory entries. The building model arrives in the arguments bundle under
 * its class name, the same key that newInstance uses. After the view is created, initControls
 * binds the model's listDirectory to a ContactsAdapter themed from cbreConfig. If there is no
 * model, no adapter is set and the list stays empty.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.SpacingItemDecoration;
import com.dalteza.fusionapplication.feature.buildinginfo.BuildingInfoModel;
import com.london.fenchurch.R;

import app.contacts.ContactsAdapter;

public class FragmentAbout extends CbreFragment {

    public FragmentAbout() {
        // Required empty public constructor
    }

    /**
     * The key must match the one getParcelable uses in initControls, or the fragment will find no
     * model.
     */
    public static FragmentAbout newInstance(BuildingInfoModel buildingInfoModel) {
        FragmentAbout fragmentAmenity = new FragmentAbout();

        Bundle args = new Bundle();
        args.putParcelable(BuildingInfoModel.class.getName(), buildingInfoModel);
        fragmentAmenity.setArguments(args);

        return fragmentAmenity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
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

        // Without a model the RecyclerView is left with no adapter or decoration.
        if (buildingInfoModel == null)
            return;

        RecyclerView rvAmenity = viewContent.findViewById(R.id.rvAbout);
        rvAmenity.addItemDecoration(new SpacingItemDecoration());
        // It uses the same adapter type as the leasing key contacts, but here it is fed the
        // directory list, with the theme taken from the base fragment's config.
        rvAmenity.setAdapter(new ContactsAdapter(buildingInfoModel.listDirectory, cbreConfig.getThemeModel()));
    }
}
