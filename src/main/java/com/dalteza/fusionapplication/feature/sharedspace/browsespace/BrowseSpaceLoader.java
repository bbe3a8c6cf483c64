/*
 * Requests shared-space lists for the browse screen from a SharedSpaceRepository: a per-building
 * category list, a single space by id, or a filtered search built from FilterSelections. Each
 * request hands the repository a fresh callback object built around this loader. The listener
 * field holds the BrowseSpaceListener that BrowseSpacePresenter implements. The loader itself
 * keeps no request state beyond the repository, the listener and the building id given at
 * construction.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SingleSpaceRequest;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;

import java.util.List;

class BrowseSpaceLoader extends BaseInteractor {
    private final SharedSpaceRepository repository;
    BrowseSpaceListener listener;
    final String buildingId;

    BrowseSpaceLoader(SharedSpaceRepository repository, String buildingId) {
        this.repository = repository;
        this.buildingId = buildingId;
    }

    void setListener(BrowseSpaceListener listener) {
        this.listener = listener;
    }

    interface BrowseSpaceListener {
        void onSpacesLoaded(List<BrowseSpaceItem> spaces, List<SharedSpaceFeature> visibleFeatures);

        void onSingleSpaceLoaded(BrowseSpaceItem space);

        void onSpacesError(String errorMsg);

        void onSearchError(String errorMsg);
    }

    /**
     * The building id comes from the argument and not from the buildingId field, so each caller
     * chooses which building a call loads.
     */
    void fetchSpaces(String buildingId) {
        ResponseCallback callback = new BrowseSpacesCallback(this);
        repository.getSpacesByCategory(buildingId, callback);
    }

    void fetchSingleSpace(String spaceId) {
        repository.getSpace(new SingleSpaceRequest(spaceId), new SharedSpaceDetailCallback(this));
    }

    /**
     * A null selection does not run a search; it falls back to the unfiltered fetchSpaces with a
     * null building id.
     */
    public void searchSpaces(FilterSelections filterSelections) {
        if(filterSelections == null)
            fetchSpaces(null);
        else {
            // Category is sent as text only when it is zero or more: 3 becomes "3", while null or
            // -1 is sent as null. The other selection fields are passed on unchanged.
            repository.getSpaces(
                    filterSelections.features,
                    filterSelections.date,
                    filterSelections.startTime,
                    filterSelections.durationMinutes,
                    filterSelections.capacity,
                    filterSelections.category == null || filterSelections.category < 0 ? null : filterSelections.category.toString(),
                    new BrowseSpaceRefreshCallback(this));
        }
    }
}
