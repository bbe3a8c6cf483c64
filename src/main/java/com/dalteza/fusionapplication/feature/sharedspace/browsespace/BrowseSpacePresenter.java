/*
 * Links the browse screen to BrowseSpaceLoader. Each load or search method shows the view's
 * loading indicator and then starts a loader request. Each BrowseSpaceListener callback hides that
 * indicator before it shows spaces or an error. Single-space results and list results both end in
 * showSpaces, so the view has one display path for them.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;

import java.util.ArrayList;
import java.util.List;

public class BrowseSpacePresenter extends BaseContract implements BrowseSpaceLoader.BrowseSpaceListener {
    private final BrowseSpaceView view;
    private final BrowseSpaceLoader loader;

    BrowseSpacePresenter(BrowseSpaceView view, BrowseSpaceLoader loader) {
        this.view    = view;
        this.loader  = loader;
    }

    interface BrowseSpaceView extends BaseContract.LoadingView {
        void showSpaces(List<BrowseSpaceItem> spaces,  List<SharedSpaceFeature> visibleFeatures);
    }

    @Override
    public void onSpacesLoaded(List<BrowseSpaceItem> spaces, List<SharedSpaceFeature> visibleFeatures) {
        view.hideLoading();
        view.showSpaces(spaces, visibleFeatures);
    }

    @Override
    public void onSpacesError(String errorMsg) {
        view.hideLoading();
        view.showError(errorMsg);
    }

    @Override
    public void onSearchError(String errorMsg) {
        view.hideLoading();
        view.showError(errorMsg);
    }

    void loadSingleSpace(String spaceId) {
        // Loading is shown before the request starts, so a response that comes back at once still
        // hides the indicator afterwards.
        view.showLoading();
        loader.fetchSingleSpace(spaceId);
    }

    public void searchWithFilters(FilterSelections filterSelections) {
        view.showLoading();
        loader.searchSpaces(filterSelections);
    }

    void loadSpacesByBuilding(String buildingId) {
        view.showLoading();
        loader.fetchSpaces(buildingId);
    }

    @Override
    public void onSingleSpaceLoaded(BrowseSpaceItem space) {
        // A single result is wrapped in a one-element list and uses its own features as the
        // visible features, so the view can reuse its list display.
        List<BrowseSpaceItem> spaceList = new ArrayList<>();
        spaceList.add(space);
        view.hideLoading();
        view.showSpaces(spaceList, space.features);
    }
}
