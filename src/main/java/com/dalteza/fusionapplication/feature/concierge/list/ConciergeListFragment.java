/*
 * Shows concierge services in two modes, switched by two buttons. One mode is a browse list,
 * filled through a controller backed by a ServiceRequestRepository. The other is a web page,
 * tracked as the my-requests screen. Arguments fix the title, a service id to query, an optional
 * category, the web address and whether the switch buttons are hidden. changeButtonColor switches
 * between the modes, and the controller answers through setDataInView and clearDataInView. When no
 * category is fixed and the config lists categories, a toolbar filter lets the user pick one and
 * reload.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.qrscan.QRScanFragment;
import com.dalteza.fusionapplication.feature.webview.FragmentWebView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class ConciergeListFragment extends FragmentWebView implements View.OnClickListener, ConciergeListController.ConciergeDisplay {
    private ConciergeListController presenter;
    private EmptyStateView emptyStateView;
    private RecyclerView rvConcierge;
    private CustomButton btnBrowse;
    private CustomButton btnConcierge;
    /**
     * True while the browse list is the active mode. The fragment starts in that mode, and
     * setDataInView changes list visibility only while this is true.
     */
    private boolean browseClicked = true;
    private ThemeModel themeModel;
    private String title;
    private String serviceIDToQuery;
    private String category;
    private ArrayList<Category> mCategories;
    /**
     * Stays false when the fragment has no arguments.
     */
    private boolean hideControls = false;

    public static ConciergeListFragment newInstance(String title, String serviceIDToQuery, String category, String url, boolean hideControls) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("service_id", serviceIDToQuery);
        args.putString("category", category);
        args.putString("url", url);
        args.putBoolean("hide_controls", hideControls);
        ConciergeListFragment fragment = new ConciergeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The categories and theme come from the app config, not from the arguments, yet they are read
     * only when arguments exist.
     */
    private void getDataFromModel() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            serviceIDToQuery = args.getString("service_id");
            mCategories = cbreConfig.getAppConfig().conciergeCategories;
            category = args.getString("category");
            themeModel = cbreConfig.getThemeModel();
            hideControls = args.getBoolean("hide_controls");
        }
    }

    /**
     * Marks home as checked in the bottom navigation before the default back handling runs.
     */
    @Override
    protected boolean onBackPressed() {
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    private View clEmptyState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromModel();
        ServiceRequestRepository serviceRequestRepository = new ServiceRequestRepository();
        // The repository goes into ConciergePresenter, which is handed to the controller together
        // with this fragment as its display.
        ConciergePresenter contract = new ConciergePresenter(serviceRequestRepository);
        presenter = new ConciergeListController(this, contract);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concierge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initControls(view);
        AnalyticsTracker.trackScreenView(getActivityContext(), ScreenName.CONCIERGE_BROWSE.getKey());
    }

    private void initControls(View view) {

        // A blank or missing title falls back to the concierge string resource.
        if (ValidationUtils.isNotBlank(title)) {
            cbreToolbar.setTitle(title);
        } else
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.concierge));

        clEmptyState = view.findViewById(R.id.empty_services);

        //Filter by Category
        if (!ValidationUtils.isNotBlank(category) && ValidationUtils.hasItems(mCategories)) {
            // Reached only when the arguments fix no category and the config lists at least one
            // category.
            cbreToolbar.setMenuIcon(R.drawable.ic_filter);
            cbreToolbar.setOnMenuClickListener(() -> {
                ArrayList<String> categoryList = new ArrayList<>();
                // Opening the filter clears the service id, so every later browse load, including
                // one from switching modes, passes an empty id instead of the original one.
                serviceIDToQuery = "";
                // The localized "all" entry goes first. Unless a category has the same name,
                // picking it leaves queryID null in the lookup below.
                categoryList.add(getStringFromResourceWrapper(R.string.common_all));
                for (Category category : mCategories) {
                    categoryList.add(category.getName());
                }

                FragmentFilterCategory fragmentFilterCategory = FragmentFilterCategory.newInstance(categoryList);
                fragmentFilterCategory.show(requireActivity().getSupportFragmentManager(), fragmentFilterCategory.getTag());
                // The selection handler runs its lookup inside runIfNetworkAvailable, then maps
                // the chosen name back to a category id for the controller.
                fragmentFilterCategory.setOnCategorySelectedListener((value, identifier) ->
                        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
                            String queryID = null;
                            for (Category category : mCategories) {
                                // The first category whose name matches exactly wins, so among
                                // duplicate names the later ones are never chosen.
                                if (category.getName().equals(value)) {
                                    queryID = String.valueOf(category.getId());
                                    break;
                                }
                            }
                            presenter.filterByCategory(queryID);
                        }));
            });
        }

        progressBar = view.findViewById(R.id.progressBar);
        emptyStateView = view.findViewById(R.id.loadingState);
        // The loading state stays visible until setDataInView hides it or the switch to web mode
        // does.
        emptyStateView.setVisibility(View.VISIBLE);

        rvConcierge = view.findViewById(R.id.rvConcierge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        rvConcierge.setLayoutManager(layoutManager);

        btnBrowse = view.findViewById(R.id.btnBrowse);
        btnBrowse.setOnClickListener(this);
        btnConcierge = view.findViewById(R.id.btnConcierge);
        btnConcierge.setOnClickListener(this);
        webView = view.findViewById(R.id.webView);
        // Applies the initial mode, which in browse mode also starts the first service load.
        // webView must already be bound here because this call hides it.
        changeButtonColor(browseClicked);

        // Hiding the button container leaves only the initial browse mode reachable.
        if (hideControls) {
            View buttonContainer = view.findViewById(R.id.buttonContainer);
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDataInView(ModelConcierge response) {
        emptyStateView.setVisibility(View.GONE);
        ConciergeListAdapter adapter = new ConciergeListAdapter(themeModel, response);
        rvConcierge.setAdapter(adapter);
        if (browseClicked) {
            rvConcierge.setVisibility(ValidationUtils.hasItems(response.listConcierge) ? View.VISIBLE : View.GONE);
            clEmptyState.setVisibility(!ValidationUtils.hasItems(response.listConcierge) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the web arguments and sets up the web view before loading, then records the
     * my-requests screen view. The true flag is passed to the inherited loader.
     */
    private void loadWebView() {
        getDataFromArguments();
        initializeWebView();
        loadWebSiteInWebView(true);
        AnalyticsTracker.trackScreenView(getActivityContext(), ScreenName.CONCIERGE_MYREQUESTS.getKey());
    }

    /**
     * Removing the adapter empties the list while the RecyclerView stays bound.
     */
    @Override
    public void clearDataInView() {
        rvConcierge.setAdapter(null);
    }

    /**
     * Non-blank data sent back from the web page opens QRScanFragment with that data through the
     * child fragment manager. Blank data is ignored.
     */
    @Override
    protected void onWebCallback(String data) {
        if (ValidationUtils.isNotBlank(data)) {
            QRScanFragment qrScanFragment = QRScanFragment.getInstance(data);
            qrScanFragment.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        // Browse switches at once. The other button switches only inside runIfNetworkAvailable;
        // otherwise the mode and field stay as they were.
        if (v.getId() == R.id.btnBrowse) {
            browseClicked = true;
            changeButtonColor(true);
        } else if (v.getId() == R.id.btnConcierge)
            AppUiUtils.runIfNetworkAvailable(getActivityContext(), () -> {
                browseClicked = false;
                changeButtonColor(false);
            });
    }

    /**
     * The parameter shadows the field, so callers set the field first and pass the same value. The
     * active button gets the theme's dark color with white text, and the inactive one a white fill
     * with header_second text; both are outlined in the dark color with the card corner radius.
     * Color.parseColor throws if mobileDark is not a valid color string.
     */
    private void changeButtonColor(boolean browseClicked) {
        int primaryColor = Color.parseColor(themeModel.mobileDark);
        if (browseClicked) {
            rvConcierge.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // Every switch to browse mode reloads the services, not just the first one.
            AppUiUtils.runIfNetworkAvailable(getContext(), () ->
                    presenter.loadServices(serviceIDToQuery, category));
            AppUiUtils.setDrawableStyle(Color.WHITE, btnConcierge.getBackground(), primaryColor, themeModel.border_radius_card, 1.0f);
            btnConcierge.setTextColor(getResources().getColor(R.color.header_second));
            AppUiUtils.setDrawableStyle(primaryColor, btnBrowse.getBackground(), primaryColor, themeModel.border_radius_card, 1.0f);
            btnBrowse.setTextColor(Color.WHITE);
        } else {
            AppUiUtils.setDrawableStyle(Color.WHITE, btnBrowse.getBackground(), primaryColor, themeModel.border_radius_card, 1.0f);
            btnBrowse.setTextColor(getResources().getColor(R.color.header_second));
            AppUiUtils.setDrawableStyle(primaryColor, btnConcierge.getBackground(), primaryColor, themeModel.border_radius_card, 1.0f);
            btnConcierge.setTextColor(Color.WHITE);
            // The web page reloads on every switch to this mode. Both empty-state views are hidden
            // so they cannot show over the web view.
            loadWebView();
            rvConcierge.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
            clEmptyState.setVisibility(View.GONE);
        }
    }


}
