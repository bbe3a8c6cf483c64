/*
 * Shows a list of tenant service requests passed in as arguments, under a toolbar title built from
 * the given title. The arguments are read in onCreateView, right after inflation. The toolbar, the
 * list adapter and the screen-view event are then set up in onViewCreated. Both the list and the
 * title are handed to the adapter exactly as they were read.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.ArrayList;

/**
 * This screen shows the tenant's TSR requests
 **/
public class FragmentTenantServiceRequest extends CbreFragment {
    private ArrayList<TSRListDataModel> tsrListModel;
    private RecyclerView rvRequests;
    private String title;
    private TSRTenantAdapter adapter;
    /**
     * Root view kept from onCreateView, where initControls looks up the list.
     */
    private View view;
    private ThemeModel themeModel;

    public FragmentTenantServiceRequest() {
    }

    /**
     * Sent as a Parcelable list, so every element of the list must be Parcelable too.
     */
    public static FragmentTenantServiceRequest newInstance(ArrayList<TSRListDataModel> tsrListModel, String title) {
        FragmentTenantServiceRequest pageFragment = new FragmentTenantServiceRequest();
        Bundle args = new Bundle();
        args.putParcelableArrayList(TSRListDataModel.class.getName(), tsrListModel);
        args.putString("title", title);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tenant_service_request, container, false);
        getDataFromIntent();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
    }

    @SuppressWarnings("ConstantConditions")
    private void getDataFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        Bundle args = requireArguments();
        tsrListModel = args.getParcelableArrayList(TSRListDataModel.class.getName());
        title = args.getString("title");
    }

    @SuppressWarnings("ConstantConditions")
    private void initControls() {
        // The title is inserted as a format argument into the tsr_requests string.
        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.tsr_requests, title));
        rvRequests = view.findViewById(R.id.rvRequests);
        // A list missing from the arguments reaches the adapter as null.
        adapter = new TSRTenantAdapter(tsrListModel, title, themeModel);
        rvRequests.setAdapter(adapter);
        AnalyticsTracker.logScreenView(getContext(), ScreenName.TSR_REQUEST_DETAILS.getKey());
    }
}
