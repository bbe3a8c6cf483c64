/*
 * Lists shared spaces for a category, a filter set or a single space id, and routes row taps to
 * the booking or calendar screens. onCreate wires a BrowseSpaceLoader and a BrowseSpacePresenter
 * to each other and reads the launch arguments. onViewCreated starts the first load: the single
 * space when an id was given, otherwise the category. Results come back through showSpaces, which
 * builds a new adapter and pushes the feature list to the parent SharedSpaceFragment. filterSpaces
 * reloads later with the given filters, or with the category when the filters are null.
 */
package com.dalteza.fusionapplication.feature.sharedspace.browsespace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.text.ViewUtils;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.customview.SpacingItemDecoration;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.sharedspace.book.BookSpaceFragment;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceCalendarFragment;
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpaceFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.List;

/**
 * Fragment with list of filtered Shared Spaces displayed.
 * Use the {@link BrowseSpaceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrowseSpaceFragment extends CbreFragment implements BrowseSpacePresenter.BrowseSpaceView {

    private String screenTitle;
    private String spaceCategory;
    /**
     * When not blank, the screen loads only this space instead of the category list.
     */
    private String spaceIdToDisplay;
    private RecyclerView spaceList;
    private ProgressBar progressBar;
    private EmptyStateView emptyState;
    /**
     * The latest filters, kept so that a booking screen opened from a row receives them; null
     * means the unfiltered category list.
     */
    private FilterSelections filterSelections;
    /**
     * Created in onCreate; every load goes through it, so filterSpaces and onViewCreated need
     * onCreate to have run first.
     */
    private BrowseSpacePresenter presenter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BrowseSpaceFragment.
     */
    public static BrowseSpaceFragment newInstance(String spaceIdToDisplay, String category, String screenTitle) {
        // The values go into the argument Bundle so they survive the framework recreating the
        // fragment. onCreate reads them back under the same three keys, so both places must change
        // together.
        BrowseSpaceFragment fragment = new BrowseSpaceFragment();
        Bundle args = new Bundle();
        args.putString("SPACE_ID_KEY", spaceIdToDisplay);
        args.putString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.getKey(), category);
        args.putString("screen_title", screenTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the selection before loading, so later book taps pass the same filters; null clears
     * them and falls back to the category load.
     */
    public void filterSpaces(FilterSelections filterSelections) {
        this.filterSelections = filterSelections;

        if (filterSelections != null) {
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.searchWithFilters(filterSelections));
        } else {
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.loadSpacesByBuilding(spaceCategory));
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader and presenter reference each other: the presenter is built around the loader,
        // then set as the loader's listener so that load results reach it. The settings' currency
        // symbol is given to the loader.
        BrowseSpaceLoader interactor = new BrowseSpaceLoader(new SharedSpaceRepository(), cbreConfig.getSettings().currencySymbol);
        presenter = new BrowseSpacePresenter(this, interactor);
        interactor.setListener(presenter);

        Bundle args = getArguments();
        // Without arguments the three fields stay null.
        if (args != null) {
            spaceIdToDisplay = args.getString("SPACE_ID_KEY");
            spaceCategory = args.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.getKey());
            screenTitle = args.getString("screen_title");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_browse_space, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here, so showLoading, hideLoading and showSpaces depend on
        // onViewCreated having run.
        spaceList = view.findViewById(R.id.space_list);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyState = view.findViewById(R.id.emptyState);

        ViewUtils.setItemDecoration(spaceList, new SpacingItemDecoration(0, true));

        // A given space id takes precedence over the category.
        if (ValidationUtils.isNotBlank(spaceIdToDisplay)) {
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.loadSingleSpace(spaceIdToDisplay));
        } else {
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.loadSpacesByBuilding(spaceCategory));
        }

        // Tracking runs on each view creation, so coming back to this fragment with a new view
        // records the screen and the event again.
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.SPACES_BROWSE.getKey());
        AnalyticsTracker.trackEvent(getContext(), EventName.SPACE_VIEWED.getKey(), EventCategory.SPACES.getKey(), null);
    }


    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSpaces(List<BrowseSpaceItem> spaces, List<SharedSpaceFeature> features) {
        // Each result gets a new adapter, replacing the previous rows instead of updating them.
        if (spaces.size() > 0) {
            BrowseSpaceAdapter adapter = new BrowseSpaceAdapter(spaces);
            spaceList.setAdapter(adapter);
            adapter.setListener(new BrowseSpaceAdapter.BrowseSpaceListener() {
                @Override
                public void onBookClicked(int position) {
                    // The position indexes the same list passed to this adapter, so it matches the
                    // row that was tapped.
                    BrowseSpaceItem selectedSpaceItem = spaces.get(position);
                    // The current filterSelections go to the booking screen together with the
                    // space id and screen title.
                    BookSpaceFragment.newInstance(selectedSpaceItem.spaceId, screenTitle, null, filterSelections)
                            .display(getActivity());

                    AnalyticsTracker.trackEvent(getContext(), EventName.SPACE_TAPPED.getKey(), EventCategory.SPACES.getKey(), selectedSpaceItem.spaceId);
                }

                @Override
                public void onCalendarClicked(int position) {
                    BrowseSpaceItem selectedSpaceItem = spaces.get(position);
                    // The calendar receives the space id, its list position, the screen title and
                    // the space's booking-days-advanced value.
                    SpaceCalendarFragment.newInstance(selectedSpaceItem.spaceId, position, screenTitle,
                                                      selectedSpaceItem.bookingDaysAdvanced)
                            .display(getActivity());
                }
            });

            emptyState.setVisibility(View.GONE);
            spaceList.setVisibility(View.VISIBLE);
        } else {
            // An empty result swaps the list for the empty-state view.
            emptyState.setVisibility(View.VISIBLE);
            spaceList.setVisibility(View.GONE);
        }

        // keep parent screen updated
        SharedSpaceFragment parent = (SharedSpaceFragment) getParentFragment();
        // Features are pushed whether or not any spaces were found. The cast requires any parent
        // fragment to be a SharedSpaceFragment.
        if (parent != null) {
            parent.setFeatures(features);
        }
    }

}
