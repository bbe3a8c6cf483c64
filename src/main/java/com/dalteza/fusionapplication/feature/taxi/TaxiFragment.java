/*
 * Hosts the taxi screen: a Google map with station markers, a bottom sheet that groups stations by
 * how busy they are, and a scrollable filter list of locations. The fragment is the passive view
 * of TaxiPresenter. onCreate builds a TaxiInteractor on the injected HostApi and registers the
 * presenter for its results, and the presenter then drives the TaxiView methods here. Taps on the
 * toolbar, map, markers, sheet and filter list are logged to analytics and then forwarded to the
 * presenter. The map controller and child views exist only after initView and initMap, so each
 * method that updates them checks for null first.
 */
package com.dalteza.fusionapplication.feature.taxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import map.GoogleMapController;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.HostApi;
import com.dalteza.fusionapplication.data.repository.TaxiApiRepository;
import com.dalteza.fusionapplication.feature.onboard.OnboardFragment;
import com.dalteza.fusionapplication.feature.taxi.model.LocationModel;
import com.dalteza.fusionapplication.feature.taxi.view.TaxiLocationFilterView;
import com.dalteza.fusionapplication.feature.taxi.view.overview.TaxiOverviewBottomSheet;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiOverviewProgress;
import com.dalteza.fusionapplication.feature.taxi.view.progress.TaxiProgressViewModel;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import taxicount.TaxiCountState;

@AndroidEntryPoint
public class TaxiFragment extends Hilt_TaxiFragment
        implements OnMapReadyCallback, TaxiPresenter.TaxiView, OnboardFragment.OnboardListener {

    /**
     * Container of the map; passed with the map controller to the bottom sheet as its slide
     * target.
     */
    private ViewGroup mapViewPort;
    /**
     * Handed to GoogleMapController together with the map instance.
     */
    private View mapCover;
    /**
     * Made visible by lockScreen and hidden by unLockScreen.
     */
    private View screenCover;
    /**
     * Comes from the "screenTitle" argument and stays null without arguments, in which case
     * initView leaves the toolbar title alone.
     */
    private String screenTitle;
    private TaxiPresenter presenter;
    /**
     * Stays null until initMap runs, which is why every map-facing method checks it before use.
     */
    private GoogleMapController googleMap;
    private TaxiLocationFilterView locationFilterView;
    private TaxiOverviewBottomSheet taxiOverviewBottomSheet;

    /**
     * Filled by Hilt field injection, which happens in onAttach and so before onCreate reads it
     * here.
     */
    @Inject
    HostApi api;

    /**
     * The presenter receives the interactor, and setListener registers the presenter for
     * interactor results, so loadData responses and the onboarding check reach the presenter.
     * setListener must run before the interactor reports anything, because until then its listener
     * field is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaxiInteractor interactor = new TaxiInteractor(
                new TaxiApiRepository(api),
                ResourceProviderImpl.getInstance(),
                sharedPrefWrapper
        );
        presenter = new TaxiPresenter(this, interactor);
        interactor.setListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is read before the view goes to the presenter, since initView uses it for the
        // toolbar.
        Bundle arguments = getArguments();
        if (arguments != null) {
            screenTitle = arguments.getString("screenTitle");
        }
        presenter.attachView(view);

        AnalyticsTracker.logScreen(getActivity(), ScreenName.MOTHER_APP.getKey());

        configureEventTrack();
    }

    /**
     * Configures the toolbar, looks up every child view and registers all listeners. The map is
     * requested last and arrives later through onMapReady.
     */
    @Override
    public void initView(View view) {
        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        }
        // The toolbar back arrow goes straight to the base back handling. It skips this class's
        // onBackPressed override and its presenter.dismiss call.
        cbreToolbar.setOnBackClickListener(() -> super.onBackPressed());

        CustomTextView menuText = cbreToolbar.findViewById(R.id.menuText);
        // Turns the toolbar's menu text into an 18 dp square refresh icon by resizing its existing
        // layout params object; taps on it arrive in onMenuClicked.
        int iconWidth = (int) AppUiUtils.dpToPx(18f, view.getContext());
        ViewGroup.LayoutParams params = menuText.getLayoutParams();
        params.height = iconWidth;
        params.width = iconWidth;
        menuText.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_refresh));
        menuText.setVisibility(View.VISIBLE);
        cbreToolbar.findViewById(R.id.logo).setVisibility(View.GONE);

        mapViewPort = view.findViewById(R.id.rl_app);
        mapCover = view.findViewById(R.id.map_cover);

        screenCover = view.findViewById(R.id.screen_cover);

        locationFilterView = view.findViewById(R.id.location_detail_layout);
        // Clearing the filter and pressing the filter's back arrow each log their own event, then
        // both call presenter.exit.
        locationFilterView.setOnClearFilterClickListener(() -> {
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_CLEAR_FILTER_TAPPED.getKey(), new Bundle());
            presenter.exit();
        });
        locationFilterView.setOnBackClickListener(() -> {
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_BACK_TAPPED.getKey(), new Bundle());
            presenter.exit();
        });
        locationFilterView.setOnLocationClickListener(location -> {
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.LOCATION_NAME.getKey(), location.name);
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_DETAIL_ITEM_TAPPED.getKey(), bundle);
            presenter.focusLocation(location);
        });
        // Scrolling the filter list only zooms the map and is not logged, unlike an explicit tap
        // on a location.
        locationFilterView.setOnScrollChangedListener(location -> presenter.zoomToLocation(location));

        taxiOverviewBottomSheet = view.findViewById(R.id.bottom_sheet);
        taxiOverviewBottomSheet.setupViews();

        // Register listeners for BottomSheet interactions.
        taxiOverviewBottomSheet.setOnQuietClickListener(() -> {
            // Each of the three status buttons logs TAXI_FILTER_TAPPED with its own status value
            // ("quiet", "some_delay" or "busy") and then calls a different presenter method.
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.STATUS.getKey(), "quiet");
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_FILTER_TAPPED.getKey(), bundle);
            presenter.reload();
        });
        taxiOverviewBottomSheet.setOnSomeDelayClickListener(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.STATUS.getKey(), "some_delay");
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_FILTER_TAPPED.getKey(), bundle);
            presenter.resume();
        });
        taxiOverviewBottomSheet.setOnBusyClickListener(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.STATUS.getKey(), "busy");
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_FILTER_TAPPED.getKey(), bundle);
            presenter.showOverview();
        });
        // A tap in the sheet's list and a tap in the filter view both end in
        // presenter.focusLocation, but they log different event names.
        taxiOverviewBottomSheet.setOnLocationClickListener(location -> {
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.LOCATION_NAME.getKey(), location.name);
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_LIST_ITEM_TAPPED.getKey(), bundle);
            presenter.focusLocation(location);
        });

        // getMapAsync calls onMapReady on this fragment once the map is usable. If the child map
        // fragment is absent, no map is ever set up and the map-facing methods do nothing.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.taxi_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Binds fixed fractions, 0.75 for the taxi bar and 0.43 for the people bar, to the two
     * progress views in the given content view. A view that is not found is skipped.
     */
    @Override
    public void onViewInstantiated(ViewGroup contentView) {
        TaxiOverviewProgress taxiOverviewProgressOne = contentView.findViewById(R.id.taxi_progress_one);
        if (taxiOverviewProgressOne != null) {
            TaxiProgressViewModel taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_car,
                    0.75f,
                    requireContext().getString(R.string.taxi_filter_card_taxi_stand_end_display),
                    "",
                    requireContext().getString(R.string.taxi_filter_card_taxi_stand_end_display),
                    R.color.text_color
            );
            taxiOverviewProgressOne.bind(taxiProgressViewModel);
        }

        TaxiOverviewProgress taxiOverviewProgressTwo = contentView.findViewById(R.id.taxi_progress_two);
        if (taxiOverviewProgressTwo != null) {
            TaxiProgressViewModel taxiProgressViewModel = new TaxiProgressViewModel(
                    R.drawable.ic_people_group_icon,
                    0.43f,
                    requireContext().getString(R.string.taxi_filter_card_people_wait_end_display),
                    "",
                    requireContext().getString(R.string.taxi_filter_card_people_wait_end_display),
                    R.color.text_color
            );
            taxiOverviewProgressTwo.bind(taxiProgressViewModel);
        }
    }

    /**
     * Hands the map instance to the presenter instead of configuring it here.
     */
    @Override
    public void onMapReady(GoogleMap googleMapInstance) {
        presenter.mapReady(googleMapInstance);
    }

    /**
     * A map tap calls presenter.refresh, while a marker tap logs the location name and selects
     * that location. The bottom sheet is linked to the map before the permission check, so the
     * link exists whether or not location is granted. If fine location is already granted, the
     * my-location control is enabled at once. Otherwise a request is made, and
     * onRequestPermissionsResult enables the control later.
     */
    @Override
    public void initMap(GoogleMap googleMapInstance) {
        googleMap = new GoogleMapController(googleMapInstance, mapCover);
        googleMap.setOnMapClickListener(() -> presenter.refresh());
        googleMap.setOnMarkerClickListener((location) -> {
            Bundle bundle = new Bundle();
            bundle.putString(EventParameter.LOCATION_NAME.getKey(), location.name);
            AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_PIN_TAPPED.getKey(), bundle);
            presenter.selectLocation(location);
        });

        taxiOverviewBottomSheet.setSlideTarget(googleMap, mapViewPort);

        if (isLocationAccessible()) {
            showUserLocationControl();
        } else {
            requestLocationPermissions();
        }
    }

    @Override
    public void showMapMarkers(List<LocationModel> locations) {
        if (googleMap != null) {
            googleMap.showMarkers(locations);
        }
    }

    @Override
    public void zoomToCurrentLocations() {
        if (googleMap != null) {
            googleMap.zoomToUserLocations();
        }
    }

    @Override
    public void setMapToLocation(LocationModel selectedLocation, boolean includeClickEvent) {
        if (googleMap != null) {
            googleMap.moveToLocation(selectedLocation, includeClickEvent);
        }
    }

    @Override
    public void hideTaxiOverview() {
        if (taxiOverviewBottomSheet != null) {
            taxiOverviewBottomSheet.dismissSheet();
        }
    }

    @Override
    public void hideTaxiFilterView() {
        if (locationFilterView != null) {
            locationFilterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTaxiOverview(List<BaseItem> items, TaxiCountState taxiCountState) {
        if (taxiOverviewBottomSheet != null) {
            taxiOverviewBottomSheet.updateContent(items, taxiCountState);
        }
    }

    @Override
    public void showTaxiFilterView(List<LocationModel> locations, boolean showPermanentFilter, int filterIconRes) {
        if (locationFilterView != null) {
            locationFilterView.setLocations(locations);
            locationFilterView.setFilterState(showPermanentFilter, filterIconRes);
            locationFilterView.setVisibility(View.VISIBLE);
            locationFilterView.setFocusable(true);
            locationFilterView.setEnabled(true);
        }
    }

    @Override
    public void slideFilterListToLocation(LocationModel selectedLocation) {
        if (locationFilterView != null) {
            locationFilterView.scrollToLocation(selectedLocation);
        }
    }

    /**
     * Drops the error when the fragment is detached; otherwise it hands showError to
     * AppUiUtils.runOnUiThread with the current context.
     */
    @Override
    public void handleApiError(String error) {
        Context context = getContext();
        if (context == null) return;

        AppUiUtils.runOnUiThread(context, () -> showError(error));
    }

    /**
     * Performs the real back navigation through the base class, because the onBackPressed override
     * below only delegates to the presenter.
     */
    @Override
    public void navigateBack() {
        super.onBackPressed();
    }

    /**
     * Reached from the refresh icon set up in initView; it logs the tap and restarts loading
     * through the presenter.
     */
    @Override
    protected void onMenuClicked() {
        AnalyticsTracker.logEvent(requireContext(), EventName.TAXI_REFRESH_TAPPED.getKey(), new Bundle());
        presenter.startLoading();
    }

    @Override
    public void lockScreen() {
        if (screenCover != null) {
            screenCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unLockScreen() {
        if (screenCover != null) {
            screenCover.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a two-page tutorial, location status then availability, 2000 ms later on the main
     * thread. The isAdded check runs inside the delayed task because the fragment may be removed
     * during the wait, and getChildFragmentManager would then throw. This fragment registers
     * itself as the dialog's listener.
     */
    @Override
    public void showTutorialScreen() {
        if (getContext() == null || AppUiUtils.canShowDialog(getContext())) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ArrayList<Integer> layoutList = new ArrayList<>();
                layoutList.add(R.layout.taxi_tutorial_location_status);
                layoutList.add(R.layout.taxi_tutorial_availability);
                if (isAdded()) {
                    OnboardFragment onboardFragment = OnboardFragment.newInstance(layoutList);
                    onboardFragment.setListener(this);
                    onboardFragment.show(getChildFragmentManager(), "");
                }
            }, 2000L);
        }
    }

    /**
     * Permanent dismissal of the tutorial closes the filter through the presenter.
     */
    @Override
    public void onDismissPermanentlyClicked() {
        presenter.closeFilter();
    }

    /**
     * Returning true marks the back press as handled and leaves the decision to the presenter.
     * navigateBack is the path that actually leaves the screen.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected boolean onBackPressed() {
        presenter.dismiss();
        return true;
    }

    /**
     * The argument keys "screenTitle" and "navigation" must match the keys read in onViewCreated
     * and configureEventTrack.
     */
    public static TaxiFragment newInstance(String screenTitle, String navigation) {
        TaxiFragment taxiFragment = new TaxiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("screenTitle", screenTitle);
        bundle.putString("navigation", navigation);
        taxiFragment.setArguments(bundle);
        return taxiFragment;
    }

    /**
     * Does nothing before initMap has created the controller.
     */
    private void showUserLocationControl() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(getContext(), true);
        }
    }

    /**
     * Only fine location is checked, and the result is false while the fragment is detached.
     */
    private boolean isLocationAccessible() {
        Context context = this.getContext();
        return context != null && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests fine and coarse location together under code 1234, the same code that
     * onRequestPermissionsResult matches on.
     */
    private void requestLocationPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        requestPermissions(permissions, 1234);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1234) {
            // Both permissions must be granted: index 0 is fine and index 1 is coarse, following
            // the array order in requestLocationPermissions. If only coarse is granted, or both
            // are denied, the control stays off and no new request is made.
            if (grantResults != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showUserLocationControl();
            }
        } else {
            // Results for any other request code go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Logs TAXI_OPENED with the "navigation" argument under the MENU_HOMPAGE key. Without
     * arguments the event is logged with an empty bundle.
     */
    private void configureEventTrack() {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putString(EventParameter.MENU_HOMPAGE.getKey(), getArguments().getString("navigation"));
        }
        AnalyticsTracker.logEvent(getActivity(), EventName.TAXI_OPENED.getKey(), bundle);
    }
}
