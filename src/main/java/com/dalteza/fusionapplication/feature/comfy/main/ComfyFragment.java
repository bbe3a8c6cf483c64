/*
 * Comfort-feedback screen: it loads the tenant's floor plans as tabs, lets the user tap their
 * position on a plan, then sends a too hot, comfortable or too cold rating. onCreate wires the
 * fragment, ComfyPresenter and ComfyInteractor into a loop, and onViewCreated attaches listeners
 * that route every user action through AppUiUtils.runIfNetworkAvailable to the presenter. The
 * presenter answers through ComfyView methods that switch between the tutorial,
 * map-position-error, action and floor-plan-error layouts. A finished submission opens
 * ComfyCompleteFragment.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.tablist.TabItem;
import com.dalteza.fusionapplication.customview.tablist.TabList;
import com.dalteza.fusionapplication.customview.touchableimage.TouchableImage;
import com.dalteza.fusionapplication.data.repository.ComfyRepository;
import com.dalteza.fusionapplication.feature.comfy.complete.ComfyCompleteFragment;
import com.dalteza.fusionapplication.feature.comfy.complete.ComfyCompleteViewModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Callback;

import java.util.List;

import dialog.DialogActionListener;

public class ComfyFragment extends CbreFragment
        implements ComfyPresenter.ComfyView
{
    private TouchableImage    imageView;
    private TabList           listTab;
    private ViewGroup         floorPlansErrorLayout;
    private ViewGroup         mapPositionErrorLayout;
    private CustomTextView    selectionDescriptionText;
    
    private ComfyPresenter presenter;
    /**
     * Optional toolbar title taken from the arguments; it is applied only when it is not blank.
     */
    private String title;
    
    private ViewGroup tutorialLayout;
    private ViewGroup actionLayout;
    
    public static ComfyFragment newInstance( String value )
    {
        Bundle args = new Bundle();
        args.putString( "title_key", value );
        
        final ComfyFragment fragment = new ComfyFragment();
        fragment.setArguments( args );
        return fragment;
    }
    
    public ComfyFragment()
    { }
    
    // -------------------------------------------------------------------------
    // ---- VIEW SETUP ---------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    
        Context context = getContext();
        if( context != null )
        {
            // The interactor needs the building data for its tenant id and the preferences for the
            // remembered tab.
            ComfyInteractor interactor = new ComfyInteractor( cbreConfig.getBuildingDataModel(), new ComfyRepository(), new AppPreferences( context ) );
            presenter = new ComfyPresenter( this, interactor );
            // Closes the loop so that request callbacks, which reach the presenter through
            // interactor.view, have a listener to report to.
            interactor.setView( presenter );
    
            Bundle bundle = getArguments();
            // The title is read only when a context exists, so it stays null on the rare path
            // where onCreate runs without one.
            if( bundle != null ) title = bundle.getString( "title_key" );
        }
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_comfy, container, false );
    }
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        
        actionLayout = view.findViewById( R.id.action_layout );
        tutorialLayout = view.findViewById( R.id.tutorial_layout );
        floorPlansErrorLayout = view.findViewById( R.id.floor_plan_error_layout );
        mapPositionErrorLayout = view.findViewById( R.id.position_error_layout );
        selectionDescriptionText = view.findViewById( R.id.selection_description_text );
    
        if( ValidationUtils.isNotBlank( title ) ) cbreToolbar.setTitle( title );
    
        listTab = view.findViewById( R.id.list_tab );
        // Tab taps reach the presenter with the index of the chosen tab, and the presenter ignores
        // any index outside the loaded plans.
        listTab.setListener( selectedIndex ->
            AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.onTabSelected( selectedIndex ) ) );
        
        imageView = view.findViewById( R.id.map_image );
        // The touch point p is passed unchanged to the presenter, which sends it as the user's x
        // and y position on the current floor.
        imageView.setOnImageClickListener( p -> AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.onMapClicked( p ) ) );
        
        CustomButton btnTooHot = view.findViewById( R.id.btn_too_hot );
        // Each rating button only triggers a request. The presenter sends nothing until a floor
        // plan is loaded and has a floor name.
        btnTooHot.setOnClickListener( v -> AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.submitTooHot() ) );
        
        CustomButton btnComfy = view.findViewById( R.id.btn_comfy );
        btnComfy.setOnClickListener( v -> AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.submitComfortable() ) );
        
        CustomButton btnTooCold = view.findViewById( R.id.btn_too_cold );
        btnTooCold.setOnClickListener( v -> AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.submitTooCold() ) );
    
        Context context = getContext();
        if( context != null )
        {
            btnTooHot.setBackgroundColor( ContextCompat.getColor( context, R.color.comfy_too_hot ) );
            btnTooCold.setBackgroundColor( ContextCompat.getColor( context, R.color.comfy_too_cold ) );
            btnComfy.setBackgroundColor( ContextCompat.getColor( context, R.color.comfy_comfortable ) );
        }

        // The first load runs last, after every listener is attached, so callbacks arriving from
        // it find a fully bound view.
        AppUiUtils.runIfNetworkAvailable( getContext(), () -> presenter.reloadFloorPlans() );
    }
    
    // -------------------------------------------------------------------------
    // ---- PRESENTER ACTION ---------------------------------------------------
    @Override
    public void initTabView( List<TabItem> models )
    {
        // Null checks here and below cover presenter callbacks that arrive before onViewCreated
        // has bound the views.
        if( listTab != null ) listTab.setItems( models );
    }
    
    @Override
    public void displayFloorPlan( String imageURL )
    {
        if( imageView != null && floorPlansErrorLayout != null )
        {
            floorPlansErrorLayout.setVisibility( View.GONE );
            imageView.setVisibility( View.VISIBLE );
            // Picasso-style Callback: on success the image gets a black backdrop, and on failure
            // the exception message goes to the base error display.
            imageView.loadImage( imageURL, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    imageView.setBackgroundColor( Color.BLACK );
                }
                
                @Override
                public void onError( Exception e )
                {
                    showError( e.getMessage() );
                }
            });
        }
    }

    @Override
    public void navigateToCompleteScreen( ComfyCompleteViewModel model )
    {
        // Opens the result screen on top of this one. This screen keeps its state, so the user can
        // go back and rate again.
        ComfyCompleteFragment.newInstance( model ).display( getActivity() );
    }
    
    @Override
    public void displayFloorPlanErrorView()
    {
        if( floorPlansErrorLayout != null && imageView != null )
        {
            floorPlansErrorLayout.setVisibility( View.VISIBLE );
            imageView.setVisibility( View.GONE );
        }
    }

    @Override
    public void displayFloorPlanTutorial()
    {
        // Only floorPlansErrorLayout is checked, yet the other three layouts are also changed. All
        // four are bound together in onViewCreated.
        if( floorPlansErrorLayout != null )
        {
            floorPlansErrorLayout.setVisibility( View.GONE );
            actionLayout.setVisibility( View.GONE );
            mapPositionErrorLayout.setVisibility( View.GONE );
            // The tutorial replaces the action buttons after every plan load or tab switch, so a
            // new position must be tapped before rating.
            tutorialLayout.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void displayMapControl( String description )
    {
        // Called after a tapped position is saved. It shows the rating buttons, and description is
        // the floor's display text.
        if( mapPositionErrorLayout != null && actionLayout != null && tutorialLayout != null && selectionDescriptionText != null )
        {
            actionLayout.setVisibility( View.VISIBLE );
            mapPositionErrorLayout.setVisibility( View.GONE );
            tutorialLayout.setVisibility( View.GONE );
            selectionDescriptionText.setText( description );
        }
    }

    @Override
    public void displayMapPositionErrorView()
    {
        if( mapPositionErrorLayout != null && actionLayout != null && tutorialLayout != null )
        {
            // Shown when saving the tapped position fails. It hides both the tutorial and the
            // rating buttons.
            mapPositionErrorLayout.setVisibility( View.VISIBLE );
            actionLayout.setVisibility( View.GONE );
            tutorialLayout.setVisibility( View.GONE );
        }
    }

    @Override
    public void displayNoAvailableFloorPlan()
    {
        String title = getStringFromResourceWrapper( R.string.comfy_floor_plan_error_oops );
        String message = getStringFromResourceWrapper( R.string.comfy_no_floor_plan_error );
        String okButton = getStringFromResourceWrapper( R.string.button_ok );
    
        // Both dialog buttons leave the screen, because nothing can be rated without a floor plan.
        AppUiUtils.showTextDialog( getContext(), title, message, okButton, null, false, new DialogActionListener()
        {
            @Override
            public void onPositiveClick( DialogInterface dialog, int android )
            {
                onBackPressed();
            }
            
            @Override
            public void onNegativeClick( DialogInterface dialog, int android )
            {
                onBackPressed();
            }
        } );
    }
}
