/*
 * Holds the state of the comfort screen and orders its steps: load floor plans, choose a tab, tap
 * a position, which is saved through setLocation, then rate, which is sent through
 * setUserLocation. It keeps the loaded view model, the selected tab, the last tapped point and the
 * chosen action color across these asynchronous steps. It issues requests through ComfyInteractor
 * and receives their outcomes as the interactor's listener. Each request shows loading first, and
 * every listener method hides it again before updating the view.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import android.graphics.Point;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.customview.tablist.TabItem;
import com.dalteza.fusionapplication.feature.comfy.complete.ComfyCompleteViewModel;
import com.dalteza.fusionapplication.feature.comfy.main.model.ComfyViewModel;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.List;

import app.network.ErrorResponse;

class ComfyPresenter extends BaseContract implements ComfyInteractor.ComfyInteractorListener
{
    interface ComfyView extends LoadingView
    {
        void initTabView( List<TabItem> models );
        void displayFloorPlan( String imageURL );
        void navigateToCompleteScreen( ComfyCompleteViewModel model );
        void displayFloorPlanErrorView();
        void displayMapPositionErrorView();
        void displayFloorPlanTutorial();
        void displayMapControl( String description );
        void displayNoAvailableFloorPlan();
    }
    
    private final ComfyInteractor interactor;
    private final ComfyView view;
    
    /**
     * Set by onMapClicked and reused as the position in the next rating submission.
     */
    private Point selectedPoint;
    /**
     * Null until the first floor plan response that has at least one image.
     */
    private ComfyViewModel viewModel;

    /**
     * Color resource id of the last pressed rating button, passed on to the result screen in both
     * outcomes.
     */
    private int selectedAction;
    private int tabIndex = 0;

    // ---- INITIALIZATION -----------------------------------------------------
    ComfyPresenter( ComfyView view, ComfyInteractor interactor )
    {
        this.view = view;
        this.interactor = interactor;
    }

    // ---- REQUEST ------------------------------------------------------------
    private void submitFeedback( String feedback, int actionColor )
    {
        selectedAction = actionColor;

        String floorName = currentFloorName();
        // Nothing is sent, and no loading is shown, when no tab is selected or the floor name is
        // blank.
        if( ValidationUtils.isNotBlank( floorName ) )
        {
            view.showLoading();
            interactor.setUserLocation( selectedPoint, floorName, feedback );
        }
    }

    private void requestFloorPlans()
    {
        view.showLoading();
        interactor.fetchFloorPlans();
    }

    // -------------------------------------------------------------------------
    // ---- FEATURE ACTION -----------------------------------------------------
    void onTabSelected( int value )
    {
        // Out-of-range indexes are ignored. For example, with three images, value 3 returns early
        // and leaves the current tab.
        if( viewModel == null ||
                !ValidationUtils.hasItems( viewModel.imageList ) || viewModel.imageList.size() <= value ) return;
        
        view.displayFloorPlan( viewModel.imageList.get( value ).imageURL );
        view.displayFloorPlanTutorial();
        tabIndex = value;
        // The index is remembered, so the next load through showFloorPlans reopens this tab.
        interactor.saveTab( tabIndex );
    }
    
    void submitComfortable()
    {
        submitFeedback( "comfy", R.color.comfy_comfortable );
    }
    
    void submitTooCold()
    {
        // Too cold sends the string "warm" and too hot sends "cool". The request carries these
        // strings, not the button names.
        submitFeedback( "warm", R.color.comfy_too_cold );
    }
    
    void submitTooHot()
    {
        submitFeedback( "cool", R.color.comfy_too_hot);
    }

    void onMapClicked( Point point )
    {
        // The floor name is read before storing the point; both go into the setLocation request.
        String floorName = currentFloorName();
        selectedPoint = point;
        view.showLoading();
        interactor.setLocation( selectedPoint, floorName );
    }


    void reloadFloorPlans()
    {
        requestFloorPlans();
    }

    // ---- INTERACTION --------------------------------------------------------
    private String currentFloorName()
    {
        // Guards against calls before any plans are loaded and against a tab index beyond the
        // list.
        if( viewModel != null && ValidationUtils.hasItems( viewModel.tabModelList )
                && viewModel.tabModelList.size() > tabIndex )
        {
            return viewModel.tabModelList.get( tabIndex ).floorName;
        }

        return null;
    }

    @Override
    public void showFloorPlans( ComfyViewModel model )
    {
        view.hideLoading();
        if( ValidationUtils.hasItems( model.imageList ) )
        {
            tabIndex = interactor.getSavedTab();
            // A saved index that is out of range falls back to 0. For example, saved 4 with two
            // images becomes 0. The index is checked against imageList but used on tabModelList,
            // which is fine because buildViewModel fills both lists one entry at a time.
            tabIndex = tabIndex < model.imageList.size() ? tabIndex : 0;
            model.tabModelList.get( tabIndex ).selected = true;

            view.initTabView( model.tabModelList );
            view.displayFloorPlan( model.imageList.get( tabIndex ).imageURL );
            view.displayFloorPlanTutorial();
            // The model is stored only after the view is updated, and only when it has images. An
            // empty response therefore leaves any earlier model in place.
            viewModel = model;
        }
        else {
            view.displayNoAvailableFloorPlan();
        }
    }

    @Override
    public void onLocationSaved()
    {
        view.hideLoading();
        if( viewModel != null && ValidationUtils.hasItems( viewModel.tabModelList )
                && viewModel.tabModelList.size() > tabIndex )
        {
            // The floor's displayText appears above the rating buttons that are now shown.
            view.displayMapControl( viewModel.tabModelList.get( tabIndex ).displayText );
        }
    }

    @Override
    public void onUserLocationSaved( String message )
    {
        view.hideLoading();
        // Success carries the server's message and the action color into the result screen.
        ComfyCompleteViewModel model = new ComfyCompleteViewModel( message, true, selectedAction );
        view.navigateToCompleteScreen( model );
    }

    @Override
    public void onLocationError( String message )
    {
        view.hideLoading();
        view.showError( message );
        view.displayMapPositionErrorView();
    }

    @Override
    public void onUserLocationError( String message )
    {
        view.hideLoading();
        // Failure also opens the result screen, which shows its error state with the error
        // message.
        ComfyCompleteViewModel model = new ComfyCompleteViewModel( message, false, selectedAction );
        view.navigateToCompleteScreen( model );
    }

    @Override
    public void onFloorPlanError( ErrorResponse err )
    {
        view.hideLoading();
        view.showError( err.message );
        view.displayFloorPlanErrorView();
    }
}
