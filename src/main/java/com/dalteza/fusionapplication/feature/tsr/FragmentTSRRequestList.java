/*
 * Fetches the building's tenant service request groups and shows them in a list; tapping a group
 * opens FragmentTenantServiceRequest with the entries of that group's first data block.
 * onViewCreated reads theme and integration, binds views, registers with TsrListObservable and
 * then sends the fetch_tsrs request. update receives a TSRModel, hides the spinner, and then
 * either sets the adapter or shows an error. The model is kept in tstModel so onItemClick indexes
 * the same data the adapter was built from.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import observables.TsrListObservable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTSRRequestList extends CbreFragment implements AdapterView.OnItemClickListener, Observer {


    private ThemeModel themeModel;
    /**
     * Holds the last list reply; onItemClick reads rows from it by position, so it must match the
     * adapter currently on the list.
     */
    private TSRModel tstModel;

    private ListView list;
    private ProgressBar progressBar;

    private String integration;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_request_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        getDataFromModel();
        initControls();
        // The observer is registered before the request is sent so its reply can reach update.
        addObserver();
        makeCallToRequestList();

        AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_REQUEST_LIST.getKey());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so TsrListObservable no longer calls update on a destroyed fragment.
        deleteObserver();
    }

    private void getDataFromModel() {

        themeModel = cbreConfig.getThemeModel();

        integration = sharedPrefWrapper.getIntegration();
    }


    private void initControls() {

        View view = requireView();

        list = view.findViewById(R.id.list);
        list.setOnItemClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);

    }


    private void makeCallToRequestList() {

        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {

            progressBar.setVisibility(View.VISIBLE);

            UserModel userModel = cbreConfig.getUserModel();

            JSONObject jsonObject = new JSONObject();
            try {
                // Add data to JSONObject
                jsonObject.put("action", "integration");
                // Any integration value other than exactly "Angus" is sent as "Response", matching
                // the feedback screen.
                jsonObject.put("integration", integration.equals("Angus") ? "Angus" : "Response");
                jsonObject.put("targetid", userModel.buildingID);
                jsonObject.put("handler", "fetch_tsrs");


            } catch (JSONException e) {
                // A JSONException is only logged; the request is still sent with the fields put so
                // far.
                e.printStackTrace();
            }

            ApiManager.getInstance().requestTenantRequest(getActivity(), jsonObject);

        });
    }


    private void addObserver() {
        TsrListObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        TsrListObservable.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable observable, Object objects) {

        if (observable instanceof TsrListObservable) {

            progressBar.setVisibility(View.GONE);

            // A null payload only clears the spinner; the list keeps its previous adapter, if any.
            if (objects == null) return;

            tstModel = (TSRModel) objects;

            // Only an exact, case-sensitive "success" counts; a success with a null or empty
            // listTSR shows toast_no_service, and any other status shows the server message.
            if (tstModel.status.equals("success")) {

                if (tstModel.listTSR != null && tstModel.listTSR.size() > 0) {
                    setData(tstModel);
                } else {

                    String message = getStringFromResourceWrapper(R.string.toast_no_service);

                    showError(message);

                }
            } else {
                showError(tstModel.message);
            }

        }

    }

    private void setData(TSRModel tstModel) {

        TSRServiceAdapter tsrServiceAdapter = new TSRServiceAdapter(themeModel, tstModel);
        list.setAdapter(tsrServiceAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        // Only the first listTSRData entry of the tapped group is used; when its list is null or
        // empty the tap does nothing.
        if (tstModel.listTSR.get(position).listTSRData.get(0).list != null && tstModel.listTSR.get(position).listTSRData.get(0).list.size() > 0) {
            startTenantServiceRequestFragment(tstModel.listTSR.get(position).listTSRData.get(0).list, tstModel.listTSR.get(position).tsrTitle);
        }

    }

    private void startTenantServiceRequestFragment(ArrayList<TSRListDataModel> listModel, String title) {

        FragmentTenantServiceRequest serviceRequest = FragmentTenantServiceRequest.newInstance(listModel, title);

        serviceRequest.display(requireActivity());


    }

    /**
     * Takes no arguments, since this screen reads everything it needs from config and shared
     * preferences.
     */
    public static FragmentTSRRequestList newInstance() {
        return new FragmentTSRRequestList();
    }

}
