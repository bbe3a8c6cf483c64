/*
 * Home screen fragment that shows a banner carousel, a quick link row, a poll banner and featured
 * sections, and turns taps on them into menu-driven navigation. onCreate sets up HomeViewModel and
 * observes its Resource states; handleState feeds full or partial HomeModel data into
 * updateHomeData, which rebuilds both the carousel and the sections. onViewCreated binds the views
 * and then either requests data or rebinds the HomeModel already held by the fragment. One Handler
 * runs the self-reposting animateBanner every five seconds; the activity-scoped
 * BannerMediaObserver's states, pause/resume and drag gestures cancel or restart that countdown.
 * Swipe-to-refresh and the offline empty state both go through updateAppData, which reloads
 * everything.
 */
package com.dalteza.fusionapplication.feature.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import config.ClientConfig;

import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.common.consts.MediaUiState;
import com.dalteza.fusionapplication.customview.CustomPagerIndicator;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.customview.QuickLinksCardView;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.repository.AppMenuRepository;
import com.dalteza.fusionapplication.data.repository.BuildingRepository;
import com.dalteza.fusionapplication.data.repository.HomeRepository;
import com.dalteza.fusionapplication.feature.home.model.BannerModel;
import com.dalteza.fusionapplication.feature.home.model.HomeModel;
import com.dalteza.fusionapplication.feature.home.model.WhatsNewModel;
import com.dalteza.fusionapplication.feature.home.view.BannerMediaObserver;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.polls.view.PollBanner;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import app.home.BannerPagerAdapter;
import app.home.HomeSectionAdapter;
import app.home.WhatsNewSectionAdapter;
import dialogs.PollBottomSheetDialog;
import app.text.FormatExtensionsKt;
import app.network.Resource;
import polls.PollsPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends CbreFragment implements WhatsNewSectionAdapter.WhatsNewItemListener {
    private CustomPagerIndicator pagerIndicator;
    private RecyclerView homeRecyclerView;
    private ViewPager2 viewPager2;
    private Handler handler;
    private HomeModel homeModel;
    private ThemeModel themeModel;
    private BuildingDataModel buildingDataModel;
    private EmptyStateView offlineStateView;
    private View contentView;
    private HomeSectionAdapter adapterHome;
    private ArrayList<WhatsNewSectionAdapter> adapters;
    private QuickLinksCardView quickLinkSection;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BannerMediaObserver bannerMediaObserver;
    private AuthModel emailValidationModel;
    private HomeViewModel viewModel;
    private PollsPresenter pollsView;
    /**
     * Delay in milliseconds between automatic banner advances, and the length of every restarted
     * countdown.
     */
    private final int SCROLL_ANIMATION = 5000;
    /**
     * Advances the carousel one page and reposts itself, so it keeps running until removeCallbacks
     * drops it. With an adapter of 5 items, item 2 moves to 3 and item 4 wraps to 0; with no
     * adapter it still tries currentItem + 1.
     */
    private final Runnable animateBanner = new Runnable() {
        @Override
        public void run() {
            // viewPager2 is only assigned in onViewCreated, so a run before that returns without
            // reposting, which ends the chain.
            if (viewPager2 == null) return;
            int currentItem = viewPager2.getCurrentItem();
            int nextItem = (viewPager2.getAdapter() != null && currentItem == viewPager2.getAdapter().getItemCount() - 1) ? 0 : currentItem + 1;
            viewPager2.setCurrentItem(nextItem, true);
            // Every other start point calls removeCallbacks before postDelayed, which keeps this
            // to a single pending chain.
            handler.postDelayed(this, SCROLL_ANIMATION);
        }
    };

    /**
     * The arguments may carry a parcelable under "emailValidationModel", which
     * getDataFromArguments reads in onCreate.
     */
    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //====================================================================
    //Override methods
    //====================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory passes in the three repositories and cbreConfig; the view model is scoped to
        // this fragment.
        viewModel = ViewModelProviders.of(this, new HomeViewModelFactory(new HomeRepository(), new AppMenuRepository(), new BuildingRepository(), cbreConfig)).get(HomeViewModel.class);
        // The fragment is the lifecycle owner, so states are delivered only while it is started,
        // after onViewCreated has bound swipeRefreshLayout.
        viewModel.getUiState().observe(this, this::handleState);
        getDataFromArguments();
        // The no-argument Handler uses the current thread's looper, the main thread in onCreate,
        // so animateBanner runs on the UI thread.
        handler = new Handler();
        pollsView = new PollsPresenter(getContext(), cbreConfig);
        themeModel = cbreConfig.getTheme();
        buildingDataModel = cbreConfig.getBuildingData();

        // Obtained from the activity, so every caller that gets BannerMediaObserver from the same
        // activity shares one media state with this fragment.
        bannerMediaObserver = ViewModelProviders.of(requireActivity()).get(BannerMediaObserver.class);
        // PLAYING stops auto-advance so a playing item is not paged away. DISPLAY_INFO and
        // HIDE_INFO only fade the indicator. Any other state, including the PAUSE and
        // DISPLAY_INFO_FROM_HOME states this fragment sends, restarts the full countdown.
        bannerMediaObserver.getMediaState().observe(this, mediaState -> {
            if (mediaState == MediaUiState.STATE_PLAYING) {
                handler.removeCallbacks(animateBanner);
            } else if (mediaState == MediaUiState.STATE_DISPLAY_INFO) {
                // The fade is posted to the indicator's queue. setListener(null) clears any
                // listener left on its shared animator by an earlier animation.
                pagerIndicator.post(() -> {
                    pagerIndicator.animate().alpha(1.0f).setDuration(200).setListener(null);
                });
            } else if (mediaState == MediaUiState.STATE_HIDE_INFO) {
                pagerIndicator.post(() -> {
                    pagerIndicator.animate().alpha(0f).setDuration(200).setListener(null);
                });
            } else {
                handler.removeCallbacks(animateBanner);
                handler.postDelayed(animateBanner, SCROLL_ANIMATION);
            }
            // The indicator is flagged visible for every state except HIDE_INFO, and this runs
            // right away, before the posted fade.
            boolean visible = mediaState != MediaUiState.STATE_HIDE_INFO;
            pagerIndicator.setIndicatorVisible(visible);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The media observer, still active while started, restarts the timer for the pause state,
        // so the callbacks are removed after it to stop auto-advance while paused.
        bannerMediaObserver.updateState(MediaUiState.STATE_PAUSE);
        handler.removeCallbacks(animateBanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom navigation is shown only when the host is MainActivity; other hosts are left
        // unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomNavigationVisibility(View.VISIBLE);
        }
        // Removing first means a resume that follows no pause still leaves only one pending
        // advance.
        handler.removeCallbacks(animateBanner);
        handler.postDelayed(animateBanner, SCROLL_ANIMATION);
        // This state is not one of the three named branches, so when the observer handles it, it
        // reaches the restart branch again.
        bannerMediaObserver.updateState(MediaUiState.STATE_DISPLAY_INFO_FROM_HOME);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.homeContentView);
        homeRecyclerView = view.findViewById(R.id.rv_whats_new);
        viewPager2 = view.findViewById(R.id.viewpager2);
        pagerIndicator = view.findViewById(R.id.custom_pager_indicator);
        offlineStateView = view.findViewById(R.id.homeEmptyState);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        quickLinkSection = view.findViewById(R.id.quick_link_icons);

        // Snaps the featured list so that flings come to rest on an item.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(homeRecyclerView);

        initToolbar();
        initializeQuickLinkIcons();
        initPollViews(view);
        trackScreenVisit();
        // homeModel lives on the fragment rather than the view, so when only the view is
        // recreated, the last data is rebound without a new request.
        if (homeModel == null) {
            makeCallToHomeAPI();
        } else {
            initializeBanner(homeModel.banners);
            initializeWhatsNewSection(homeModel.featured);
        }

        //EmptySateListener
        offlineStateView.setEmptyStateListener(this::updateAppData);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(this::updateAppData);
        // The update check runs on every view creation; checkSoftUpdate decides whether the dialog
        // appears.
        checkSoftUpdate();
    }

    @Override
    public void onWhatsNewItemSelected(WhatsNewModel item) {
        // Items without linkTo are not navigable, and tapping them does nothing.
        if (item.linkTo != null) {
            navigateTo(item.linkTo, item.id, item.itemCategory);
        }
    }

    //====================================================================
    //Handles
    //====================================================================
    private void handleState(Resource state) {
        // Quick links are rebuilt after each success because they come from cbreConfig's menu
        // list, not from HomeModel.
        if (state instanceof Resource.Success) {
            swipeRefreshLayout.setRefreshing(false);
            updateHomeData(((Resource.Success<HomeModel>) state).getData());
            initializeQuickLinkIcons();
        } else if (state instanceof Resource.Loading) {
            // The spinner stays on while loading. Partial data, when present, is shown at once,
            // and each update rebuilds the carousel and sections in full.
            swipeRefreshLayout.setRefreshing(true);
            // show partial data
            HomeModel partialData = ((Resource.Loading<HomeModel>) state).getPartialData();
            if (partialData != null) {
                updateHomeData(partialData);
            }
        } else if (state instanceof Resource.Failure) {
            // On failure the previous content stays on screen, and a message appears only when a
            // throwable is attached.
            swipeRefreshLayout.setRefreshing(false);
            // failure
            Throwable error = ((Resource.Failure) state).getThrowable();
            if (error != null) {
                showError(error.getLocalizedMessage());
            }
        }
    }

    //====================================================================
    //UI setup
    //====================================================================
    private Map<Integer, String> getQuickLinkMap() {
        // Keys are indexes into the menu list; values are their quick link positions. For example,
        // enabled items at indexes 0, 2, 5 and 7 with positions "1" to "4" give {0:"1", 2:"2",
        // 5:"3", 7:"4"}. A position like "5" is skipped, a repeated position adds another entry,
        // and a null or empty list gives an empty map.
        Map<Integer, String> map = new HashMap<>();
        List<String> quickLinkPositions = Arrays.asList("1", "2", "3", "4");
        List<MenuModel> menuList = cbreConfig.getMenuList();
        if (ValidationUtils.hasItems(menuList)) {
            for (int i = 0; i < menuList.size(); i++) {
                MenuModel menuModel = menuList.get(i);
                if (menuModel.params != null && "1".equals(menuModel.params.quicklinkEnabled) && quickLinkPositions.contains(menuModel.params.quicklinkPosition)) {
                    map.put(i, menuModel.params.quicklinkPosition);
                }
            }
        }
        return map;
    }

    private void initToolbar() {
        updateToolbarTitle();
        cbreToolbar.reset();
        // Only the HKL client gets the QR menu icon. The QR screen opens when the user's email is
        // validated or no validation model was passed in; otherwise the validation dialog is
        // shown.
        if (ClientConfig.client == AppConsts.CLIENT.HKL) {
            cbreToolbar.setMenuIcon(R.drawable.qr_code_hkl);
            cbreToolbar.setOnMenuClickListener(() -> {
                if (ShortcutAndNavUtils.isEmailValidated(cbreConfig.getUser()) || emailValidationModel == null) {
                    FragmentNavigator fragmentNavigator = getFragmentRouter();
                    if (fragmentNavigator != null) {
                        fragmentNavigator.startMyQRCodeFragment();
                    }
                } else {
                    AppUiUtils.showValidationDialog(getContext(), emailValidationModel, themeModel);
                }
            });
        }
    }

    // Initialize banner carousel
    @SuppressLint("ClickableViewAccessibility")
    private void initializeBanner(ArrayList<BannerModel> banners) {
        // The page-change callback below treats position 0 and banners.size() + 1 as edge pages,
        // and the carousel starts on page 1.
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(this);
        bannerPagerAdapter.addBanners(banners, emailValidationModel);
        viewPager2.setAdapter(bannerPagerAdapter);
        // With saving disabled, ViewPager2 does not restore its own page after recreation, so the
        // setCurrentItem below alone sets the position.
        viewPager2.setSaveEnabled(false);
        for (BannerModel banner : banners) {
            // fetch loads each image into Picasso's cache without a target, so pages display
            // faster when they are reached.
            Picasso.get().load(banner.imageURL).fetch();
        }
        pagerIndicator.setupWithViewPager2(viewPager2, banners.size(), true);
        viewPager2.setCurrentItem(1, false);
        // When scrolling settles on an edge page, this jumps without animation to the matching
        // real page so swiping looks endless. With 3 banners, settling on 0 jumps to 3, and
        // settling on 4 jumps to 1.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // 0 is ViewPager2.SCROLL_STATE_IDLE, which means the scroll has fully settled.
                if (state == 0) {
                    int currentPosition = viewPager2.getCurrentItem();
                    if (currentPosition == 0) {
                        viewPager2.setCurrentItem(banners.size(), false);
                    } else if (currentPosition == banners.size() + 1) {
                        viewPager2.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Restarts the countdown for the newly set adapter.
        handler.removeCallbacks(animateBanner);
        handler.postDelayed(animateBanner, SCROLL_ANIMATION);
        // Each drag movement pushes the next auto-advance a full five seconds past the latest
        // move. Returning false leaves the touch for the pager to handle.
        viewPager2.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handler.removeCallbacks(animateBanner);
                handler.postDelayed(animateBanner, SCROLL_ANIMATION);
            }
            return false;
        });
    }

    // Initialize Quick Link icons
    private void initializeQuickLinkIcons() {
        Map<Integer, String> map = getQuickLinkMap();
        // The row appears only when at least four menu items qualify. With fewer, it is hidden
        // rather than shown partly filled.
        if (map.size() >= 4) {
            quickLinkSection.setVisibility(View.VISIBLE);
            quickLinkSection.bindQuickLinks(map, emailValidationModel);
        } else {
            quickLinkSection.setVisibility(View.GONE);
        }
    }

    //====================================================================
    //WhatsNew
    //====================================================================
    private void initializeWhatsNewSection(ArrayList<ArrayList<WhatsNewModel>> whatsNewData) {
        // Builds one section adapter per inner list and groups them under HomeSectionAdapter. When
        // whatsNewData is null, the adapterHome from an earlier call, or null, is set again.
        UserModel user = cbreConfig.getUser();
        if (whatsNewData != null) {
            adapters = new ArrayList<>();
            for (ArrayList<WhatsNewModel> whatsNewModels : whatsNewData) {
                WhatsNewSectionAdapter whatsNewAdapter = new WhatsNewSectionAdapter(whatsNewModels, user, themeModel, emailValidationModel);
                whatsNewAdapter.setItemListener(HomeFragment.this);
                adapters.add(whatsNewAdapter);
            }
            adapterHome = new HomeSectionAdapter(adapters);
            // Header taps navigate by the section's action alone, with no id or category.
            adapterHome.setOnHeaderClickListener(action -> navigateTo(action,null, null));
        }

        homeRecyclerView.setAdapter(adapterHome);
        if (adapterHome != null) {
            adapterHome.notifyDataSetChanged();
        }
    }

    //====================================================================
    //Navigation
    //====================================================================
    private void navigateTo(String title, String id, String itemCategory) {
        // The menu item is looked up by title and category in the config's menu list. If found,
        // its action drives navigation. If not, the title itself is used as the action, but only
        // when theme and building data exist and the title is not blank. Analytics are recorded
        // only on these two paths, and nothing happens without a router.
        MenuModel menuModel = ShortcutAndNavUtils.findMenuItem(title, itemCategory, 0, cbreConfig.getMenuList());
        FragmentNavigator fragmentNavigator = getFragmentRouter();
        if (fragmentNavigator != null) {
            if (menuModel != null) {
                trackCarousalAnalytics(title, id);
                fragmentNavigator.startFragmentOnAction(menuModel.action, menuModel, id);
            } else if (cbreConfig.getTheme() != null && cbreConfig.getBuildingData() != null && ValidationUtils.isNotBlank(title)) {
                trackCarousalAnalytics(title, id);
                fragmentNavigator.startFragmentOnAction(title, null, id);
            }
        }
    }

    //====================================================================
    //UI methods
    //====================================================================

    private void makeCallToHomeAPI() {
        // When offline access is enabled and there is no network, the empty state replaces the
        // content. Otherwise, revealing the content and loading happen inside
        // runIfNetworkAvailable's callback.
        if (buildingDataModel.offlineAccessEnabled && !AppUiUtils.isNetworkAvailable(requireContext())) {
            offlineStateView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
                offlineStateView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                viewModel.loadHome();
            });
        }
    }

    private void getDataFromArguments() {
        if (getArguments() != null) {
            // A null value here makes the QR icon skip the validation dialog, as the check in
            // initToolbar shows.
            emailValidationModel = getArguments().getParcelable("emailValidationModel");
        }
    }

    private void updateAppData() {
        // Without a network, the spinner started by the swipe gesture is stopped here, since no
        // reload will reach handleState to stop it.
        if (!AppUiUtils.isNetworkAvailable(requireContext())) {
            swipeRefreshLayout.setRefreshing(false);
        }
        updateToolbarTitle();
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            // Each refresh binds the poll banner again with a new dialog. Results of reloadAll
            // arrive through handleState.
            initPollViews(requireView());
            offlineStateView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            viewModel.reloadAll();
        });

    }

    private void updateToolbarTitle() {
        // Title priority: the offline message (only when offline access is enabled), then the
        // large header logo, then the building name.
        if (buildingDataModel.offlineAccessEnabled && !AppUiUtils.isNetworkAvailable(requireActivity())) {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.you_are_offline));
        } else if (ValidationUtils.isNotBlank(themeModel.logoLargeHeader)) {
            cbreToolbar.setImage(themeModel.logoLargeHeader);
        } else {
            cbreToolbar.setTitle(buildingDataModel.buildingName);
        }
    }

    private void initPollViews(View view) {
        // An activity is needed to build the bottom sheet, so without one the poll views stay
        // unbound.
        if (getActivity() != null) {
            //Initialize poll view
            PollBanner pollBannerView = view.findViewById(R.id.poll_banner_id);
            PollBottomSheetDialog pollBottomSheetDialog = new PollBottomSheetDialog(getActivity());
            pollBottomSheetDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_poll, null));
            pollsView.bind(pollBannerView, pollBottomSheetDialog, cbreConfig.getBuildingData(), cbreConfig.getUser());
        }
    }

    private void updateHomeData(HomeModel homeModel) {
        // Kept so onViewCreated can rebind it after the view is recreated.
        this.homeModel = homeModel;
        initializeBanner(homeModel.banners);
        initializeWhatsNewSection(homeModel.featured);
    }

    private void trackScreenVisit() {
        // The screen key depends on the client build.
        String homeScreen = ClientConfig.client == AppConsts.CLIENT.HKL ? ScreenName.HOME_PAGE_HKL.getKey() : ScreenName.HOME_PAGE_DEFAULT.getKey();
        AnalyticsTracker.trackScreen(getActivity(), homeScreen);
    }

    private void checkSoftUpdate() {
        // sharedPrefWrapper is passed into the check, and onClose stores softUpdateVersion through
        // it, so dismissing feeds later checks.
        if (FormatExtensionsKt.isSoftUpdateRequired(buildingDataModel, sharedPrefWrapper)) {
            CbreModalDialog cbreModalDialog = CbreModalDialog.create(
                    getString(R.string.update_available),
                    SpannableString.valueOf(getString(R.string.update_available_message,
                            getString(co.rallaro.sdk.R.string.app_name))),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_update_required),
                    getString(R.string.update_app_cta), getString(R.string.common_not_now),
                    false, null);
            cbreModalDialog.setListener(new CbreModalDialog.ActionListener() {
                @Override
                public void onPrimary() {
                    // The primary button opens the store page for this app through the fragment.
                    ShortcutAndNavUtils.openPlayStoreFromFragment(HomeFragment.this);
                }

                @Override
                public void onClose() {
                    sharedPrefWrapper.setSoftUpdate(buildingDataModel.softUpdateVersion);
                }
            });
            cbreModalDialog.show(getParentFragmentManager(), null);
        }
    }

    //====================================================================
    //Analytics
    //====================================================================
    private void trackCarousalAnalytics(String title, String id) {
        // Matches the action title to four keys, ignoring case; other titles record no event. The
        // id is sent as the event value and is null for section header taps.
        if (title.equalsIgnoreCase("event_and_classes")) {
            AnalyticsTracker.trackEvent(getContext(),
                    EventName.HOME_PAGE_EVENTS_TAPPED.getKey(),
                    EventCategory.HOME_PAGE.getKey(),
                    id
            );
        } else if (title.equalsIgnoreCase("latest_news")) {
            AnalyticsTracker.trackEvent(getContext(),
                    EventName.HOME_PAGE_NEWS_TAPPED.getKey(),
                    EventCategory.HOME_PAGE.getKey(),
                    id
            );
        } else if (title.equalsIgnoreCase("concierge")) {
            AnalyticsTracker.trackEvent(getContext(),
                    EventName.HOME_PAGE_CONCIERGE_TAPPED.getKey(),
                    EventCategory.HOME_PAGE.getKey(),
                    id
            );
        } else if (title.equalsIgnoreCase("offers")) {
            AnalyticsTracker.trackEvent(getContext(),
                    EventName.HOME_PAGE_OFFERS_TAPPED.getKey(),
                    EventCategory.HOME_PAGE.getKey(),
                    id
            );
        }
    }
}
