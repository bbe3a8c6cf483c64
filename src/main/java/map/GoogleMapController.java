/*
 * Owns one GoogleMap and routes its events. The constructor installs the load, map click and
 * marker click callbacks once; the setters only change which listener those callbacks forward to,
 * so listeners can be set or replaced at any time. showMarkers redraws from a list of
 * LocationModel and remembers each plotted position, and zoomToUserLocations later fits the camera
 * to those positions. Each marker carries its LocationModel as tag, so a tap can hand the location
 * back. Locations missing either coordinate are skipped everywhere.
 */
package map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.model.StationStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The taxi screen's hold on the Google map: draws one marker a stand, coloured by its status,
 * moves the camera, and reports taps on the map and on a marker. The cover view hides the map
 * until it has drawn.
 */
public class GoogleMapController {

    /**
     * Used only when moveToLocation is asked to zoom; otherwise the current zoom level stays.
     */
    private static final float LOCATION_ZOOM = 16f;
    /**
     * Pixels kept free on every side when the camera fits all markers, so markers at the edge are
     * not drawn against the map's border.
     */
    private static final int BOUNDS_PADDING = 120;

    public interface MapClickListener {
        void onMapClick();
    }

    public interface MarkerClickListener {
        void onMarkerClick(LocationModel location);
    }

    private final GoogleMap map;
    /**
     * Positions of the markers now drawn, in the order they were added. They are cleared together
     * with the map, so zoomToUserLocations never fits markers that are gone.
     */
    private final List<LatLng> positions = new ArrayList<>();
    private MapClickListener mapClickListener;
    private MarkerClickListener markerClickListener;

    public GoogleMapController(GoogleMap map, View mapCover) {
        this.map = map;
        if (mapCover != null) {
            // The cover is removed once the map has finished rendering; without a cover no load
            // callback is set.
            map.setOnMapLoadedCallback(() -> mapCover.setVisibility(View.GONE));
        }
        // The tapped LatLng is dropped, so listeners learn only that the map itself was tapped.
        map.setOnMapClickListener(latLng -> {
            if (mapClickListener != null) {
                mapClickListener.onMapClick();
            }
        });
        map.setOnMarkerClickListener(this::onMarkerClick);
    }

    private boolean onMarkerClick(Marker marker) {
        if (markerClickListener != null && marker.getTag() instanceof LocationModel) {
            markerClickListener.onMarkerClick((LocationModel) marker.getTag());
        }
        // Returning true consumes the tap, even when no listener is set, so the map's default of
        // centring on the marker and opening its info window never runs.
        return true;
    }

    public void setOnMapClickListener(MapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Replaces every marker with one for each location that has coordinates.
     */
    public void showMarkers(List<LocationModel> locations) {
        // map.clear removes every marker, shape and overlay on the map, not only the ones added
        // here.
        map.clear();
        positions.clear();
        // A null list leaves the map empty, with no positions to zoom to.
        if (locations == null) {
            return;
        }
        for (LocationModel location : locations) {
            LatLng position = positionOf(location);
            if (position == null) {
                continue;
            }
            positions.add(position);
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .title(location.name)
                    .icon(BitmapDescriptorFactory.defaultMarker(hueOf(location.status))));
            // addMarker is declared nullable. The tag is what onMarkerClick hands to the listener.
            if (marker != null) {
                marker.setTag(location);
            }
        }
    }

    /**
     * Fits the camera to the markers on the map; does nothing when there are none.
     */
    public void zoomToUserLocations() {
        if (positions.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng position : positions) {
            bounds.include(position);
        }
        // newLatLngBounds needs the map to have been laid out. The camera animates to the smallest
        // box holding every position, inset by 120 px.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING));
    }

    /**
     * Centres the map on the location, zooming in to street level when zoom is true.
     */
    public void moveToLocation(LocationModel location, boolean zoom) {
        LatLng position = positionOf(location);
        if (position == null) {
            return;
        }
        // Without zoom only the centre moves, and the current zoom level is kept.
        map.animateCamera(zoom ? CameraUpdateFactory.newLatLngZoom(position, LOCATION_ZOOM)
                : CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Shows the user's own position only when fine location access is granted.
     */
    public void setMyLocationEnabled(Context context, boolean enabled) {
        // Without a context or the permission, the layer is left as it was, even for a call to
        // turn it off. setMyLocationEnabled throws SecurityException when the permission is
        // missing.
        if (context != null && PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(enabled);
        }
    }

    /**
     * Keeps the map's centre above the overview sheet: the sheet covers offset pixels at the bottom.
     */
    public void onSheetSlide(int offset) {
        // Negative offsets are clamped to 0: -30 gives no padding, and 300 gives 300 px at the
        // bottom. Camera targets and map controls are then placed within the area above the sheet.
        map.setPadding(0, 0, 0, Math.max(offset, 0));
    }

    private static LatLng positionOf(LocationModel location) {
        // Both coordinates must be present; a location with only one counts as having none.
        if (location == null || location.latitude == null || location.longitude == null) {
            return null;
        }
        return new LatLng(location.latitude, location.longitude);
    }

    private static float hueOf(StationStatus status) {
        // A null status and any constant not listed below both fall back to azure, so every
        // location with coordinates still gets a marker.
        if (status == null) {
            return BitmapDescriptorFactory.HUE_AZURE;
        }
        switch (status) {
            case IDLE:
                return BitmapDescriptorFactory.HUE_GREEN;
            case BUSY:
                return BitmapDescriptorFactory.HUE_YELLOW;
            case VERY_BUSY:
                return BitmapDescriptorFactory.HUE_RED;
            default:
                return BitmapDescriptorFactory.HUE_AZURE;
        }
    }
}
