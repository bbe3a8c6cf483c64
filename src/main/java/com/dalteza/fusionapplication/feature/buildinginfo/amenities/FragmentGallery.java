/*
 * Shows a building's gallery images in a list. newInstance puts the building model into the
 * arguments bundle under the model's class name. Once the layout is inflated, onViewCreated reads
 * the model back from that key and binds its gallery to a GalleryAdapter on the RecyclerView. If
 * there are no arguments or no model, the list is left without an adapter.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.amenities;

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

import gallery.GalleryAdapter;

public class FragmentGallery extends CbreFragment {
    public FragmentGallery() {
        // Required empty public constructor
    }

    /**
     * The key is the model's class name, and initControls reads the model back with that same key.
     * Keeping the model in the arguments bundle lets the framework restore it when it re-creates
     * the fragment through the empty constructor.
     */
    public static FragmentGallery newInstance(BuildingInfoModel buildingInfoModel) {
        FragmentGallery fragmentAmenity = new FragmentGallery();

        Bundle args = new Bundle();
        args.putParcelable(BuildingInfoModel.class.getName(), buildingInfoModel);
        fragmentAmenity.setArguments(args);

        return fragmentAmenity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gallery, container, false);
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

        // With no model there is nothing to show, so the RecyclerView gets neither a decoration
        // nor an adapter.
        if (buildingInfoModel == null)
            return;

        RecyclerView rvGallery = viewContent.findViewById(R.id.rvImage);
        rvGallery.addItemDecoration(new SpacingItemDecoration());
        rvGallery.setAdapter(new GalleryAdapter(buildingInfoModel.gallery));
    }
}
