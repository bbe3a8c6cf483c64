/*
 * Shows a building's location on a Google map. The map lives in a child SupportMapFragment found
 * under R.id.map_fragment. onViewCreated stores the model from the arguments, then loadFragment
 * asks that child for its map asynchronously, with this fragment as the callback, and onResume
 * asks again. When the map is ready, onMapReady adds a marker at the model's parsed coordinates,
 * titled with address, city and country, and centres the camera there at zoom 15.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.feature.buildinginfo.BuildingInfoModel;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.london.fenchurch.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MarkerOptions;

public class FragmentMap extends CbreFragment implements OnMapReadyCallback {
    /**
     * This is kept as a field because onMapReady runs later, outside onViewCreated. It stays null
     * when the fragment has no arguments.
     */
    private BuildingInfoModel buildingInfoModel;

    public FragmentMap() {
        // Required empty public constructor
    }

    public static FragmentMap newInstance(BuildingInfoModel buildingInfoModel) {
        FragmentMap fragmentMap = new FragmentMap();

        Bundle args = new Bundle();
        args.putParcelable(BuildingInfoModel.class.getName(), buildingInfoModel);
        fragmentMap.setArguments(args);

        return fragmentMap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            buildingInfoModel = getArguments().getParcelable(BuildingInfoModel.class.getName());
        }

        loadFragment();
    }

    private void loadFragment()
    {
        // If there is no child fragment under this id, nothing is requested and onMapReady is
        // never called.
        if (getChildFragmentManager().findFragmentById(R.id.map_fragment) != null) {
            SupportMapFragment currentFragment =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);

            if(currentFragment != null)
            {
                // commit() schedules the transaction rather than running it at once, so
                // getMapAsync below is called before the transaction executes.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.map_fragment, currentFragment)
                        .commit();

                // Each call registers this fragment for an onMapReady call, which arrives on the
                // main thread once the map is ready.
                currentFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (buildingInfoModel != null) {
            // lat and lng are strings. Double.parseDouble turns a value such as "51.5" into 51.5,
            // throws NumberFormatException for text that is not a number, and throws
            // NullPointerException for null. The title has the form "address, city, country".
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(buildingInfoModel.lat), Double.parseDouble(buildingInfoModel.lng)))
                    .title(buildingInfoModel.address + ", " + buildingInfoModel.city + ", " + buildingInfoModel.country));
            // 15 is a zoom level on the Maps scale, where larger numbers show a closer view.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(buildingInfoModel.lat), Double.parseDouble(buildingInfoModel.lng)), 15));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Running this on every resume requests the map callback again each time the fragment
        // comes back to the foreground.
        loadFragment();
    }
}
