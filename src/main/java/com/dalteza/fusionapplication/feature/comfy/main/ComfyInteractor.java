/*
 * Data layer for the comfort screen: ComfyRepository requests are built from the building's tenant
 * id, and each one is handed a callback object. FloorPlanCallback, SetLocationCallback and
 * SetUserLocationCallback read the package-visible view field to report back to the listener, so
 * setView must be called before any request can complete. Floor plan responses are reduced to
 * matching tab and image lists, and the last chosen tab index is kept in AppPreferences.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import android.graphics.Point;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.customview.tablist.TabItem;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.request.comfy.FloorPlanRequest;
import com.dalteza.fusionapplication.data.model.request.comfy.SetLocationRequest;
import com.dalteza.fusionapplication.data.model.request.comfy.SetUserLocationRequest;
import com.dalteza.fusionapplication.data.model.response.comfy.FloorPlanResponse;
import com.dalteza.fusionapplication.data.repository.ComfyRepository;
import com.dalteza.fusionapplication.feature.comfy.main.model.ComfyViewModel;
import com.dalteza.fusionapplication.feature.comfy.main.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

import app.network.ErrorResponse;

public class ComfyInteractor extends CbreBaseWrapper
{
    /**
     * Implemented by ComfyPresenter; each method matches one outcome of the three requests.
     */
    interface ComfyInteractorListener
    {
        void showFloorPlans( ComfyViewModel model );
        void onUserLocationSaved( String successMessage );
        void onLocationError( String message );
        void onFloorPlanError( ErrorResponse err );
        void onUserLocationError( String message );
        void onLocationSaved();
    }

    static final String DEFAULT_ERROR = null;
    /**
     * Package-visible so the callback classes in this package can reach the listener directly.
     */
    ComfyInteractorListener view;
    
    private final ComfyRepository repository;
    private final BuildingDataModel buildingModel;
    private final AppPreferences preferences;

    // -------------------------------------------------------------------------
    // ---- INITIALIZATION -----------------------------------------------------
    ComfyInteractor( BuildingDataModel buildingModel, ComfyRepository repository, AppPreferences preferences )
    {
        this.buildingModel = buildingModel;
        this.repository = repository;
        this.preferences = preferences;
    }

    // -------------------------------------------------------------------------
    // ---- FUNCTIONAL ---------------------------------------------------------

    private ComfyViewModel buildViewModel( final CBREList<FloorPlanResponse> modelList )
    {
        final List<TabItem> tabList = new ArrayList<>();
        final List<ImageModel> imageList = new ArrayList<>();

        // Only plans that allow the comfy action are kept. Tabs and images are appended together,
        // so index i in one list always matches index i in the other. For example, with three
        // plans where the middle one is disallowed, both lists hold two entries, and index 1
        // points to the third plan.
        for( FloorPlanResponse response : modelList )
        {
            if( response.allowComfyAction )
            {
                TabItem tabItem = new TabItem( response.name, response.comfyName );
                tabList.add( tabItem );

                ImageModel imageModel = new ImageModel( response.imageURL, response.imageWidth, response.imageHeight );
                imageList.add( imageModel );
            }
        }

        return new ComfyViewModel( imageList, tabList );
    }

    int getSavedTab()
    {
        // A null value means no tab was saved yet, and it maps to the first tab.
        Integer value = preferences.getComfyTabPosition();
        if( value == null ) return 0;
        return value;
    }

    // -------------------------------------------------------------------------
    // ---- REQUEST ------------------------------------------------------------
    void fetchFloorPlans()
    {
        repository.getFloorPlan( new FloorPlanRequest( buildingModel.tenantID ), new FloorPlanCallback( this ) );
    }

    void setLocation( Point point, String floorName )
    {
        // The point's x and y are sent as they are, in the image's touch coordinates, together
        // with the current floor name.
        repository.setLocation( new SetLocationRequest( buildingModel.tenantID, point.x, point.y, floorName ),
                new SetLocationCallback( this ) );
    }

    void setUserLocation( Point point, String floorName, String userFeedback )
    {
        // Same location fields as setLocation, plus the rating string chosen by the presenter.
        SetUserLocationRequest request = new SetUserLocationRequest( buildingModel.tenantID, point.x, point.y, floorName, userFeedback );
        repository.setUserLocation( request, new SetUserLocationCallback( this ) );
    }

    // -------------------------------------------------------------------------
    // ---- LISTENER -----------------------------------------------------------
    public void setView( ComfyInteractorListener view )
    {
        this.view = view;
    }

    void saveTab( int tabIndex )
    {
        preferences.setComfyTabPosition( tabIndex );
    }

    /**
     * Static entry point that lets FloorPlanCallback reach the private buildViewModel. The raw
     * CBREList is expected to hold FloorPlanResponse items.
     */
    static ComfyViewModel toViewModel( ComfyInteractor target, CBREList modelList )
    {
        return target.buildViewModel( modelList );
    }
}
