/*
 * Shows the top-level document library. onViewCreated registers with DocumentLibraryObservable,
 * reads the theme and title, sets up the toolbar, spinner and banner, then requests the library
 * through ApiManager. Registration comes before the request so that the result, delivered to
 * update, is not missed. getDataFromModel must run before initControls, which reads themeModel and
 * screenTitle, and initControls before the request, which uses progressBar_doc. update hides the
 * spinner and either builds a DocumentLibraryAdapter from a "success" response or shows the
 * response message. The observer is removed in onDestroyView because update touches views.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.Observable;
import java.util.Observer;

import observables.DocumentLibraryObservable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose : FragmentDocuments is class responsible to show the screen elements on UI
 * This fragment shows the list of document types.
 */

public class FragmentDocuments extends CbreFragment implements Observer {

    /**
     * Read from cbreConfig; initControls uses it for banner height and setDataInView passes it to
     * the adapter.
     */
    private ThemeModel themeModel;
    private ProgressBar progressBar_doc;
    /**
     * Title from the "screen_title" argument; it may be null, and initControls then falls back to
     * a string resource.
     */
    private String screenTitle;

    private void getDataFromModel() {
        themeModel = cbreConfig.getThemeModel();
        screenTitle = requireArguments().getString("screen_title");
    }

    private void makeCallToDocumentsAPI() {
        // The spinner and request sit inside the lambda passed to runIfNetworkAvailable, so they
        // happen only when that method invokes it.
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            progressBar_doc.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a non-null key and a string value does not throw, but the
                // checked exception still has to be caught.
                jsonObject.put("action", "getLibrary");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // There is no return value; this fragment expects the library to arrive later through
            // update.
            ApiManager.getInstance().requestDocumentLibrary(getActivity(), jsonObject);
        });
    }

    public static FragmentDocuments newInstance(String screenTitle) {

        FragmentDocuments fragmentDocuments = new FragmentDocuments();
        Bundle args = new Bundle();
        args.putString("screen_title", screenTitle);
        fragmentDocuments.setArguments(args);
        return fragmentDocuments;
    }
    //setting the data to the different views
    private void setDataInView(DocumentLibraryModel documentLibraryModel) {

        // requireView throws if the view is gone; update can only call this while registered, and
        // registration ends in onDestroyView.
        View view = requireView();
        CustomTextView tvHeader;

        tvHeader = view.findViewById(R.id.tvDummyDoc2);
        tvHeader.setText(documentLibraryModel.headerText);

        RecyclerView rvDocuments;
        rvDocuments = view.findViewById(R.id.rvDocuments);
        rvDocuments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the whole model rather than one list.
        DocumentLibraryAdapter rvDocumentLibraryAdapter = new DocumentLibraryAdapter(documentLibraryModel, themeModel);
        rvDocuments.setAdapter(rvDocumentLibraryAdapter);
    }

    public void initControls() {
        // A null or blank title falls back to the document library string resource.
        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.document_library));
        }
        View view = requireView();
        progressBar_doc = view.findViewById(R.id.progressBar_doc);
        FrameLayout frameBanner = view.findViewById(R.id.frame_banner);
        // The banner keeps its layout height unless the theme gives a positive value; the cast
        // drops any fraction, so 180.7 becomes 180.
        if (themeModel.banner_image_height > 0) {
            frameBanner.getLayoutParams().height = (int) themeModel.banner_image_height;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Marks home as checked in the bottom navigation before the default back handling runs.
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_documents, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DocumentLibraryObservable.getInstance().deleteObserver(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration must come before makeCallToDocumentsAPI so that a quick result still
        // reaches update.
        addObserver();
        getDataFromModel();
        initControls();
        makeCallToDocumentsAPI();
        //Notify analytics about the screen event
        AnalyticsTracker.trackScreenView(getActivity(), ScreenName.DOCUMENTS.getKey());
        AnalyticsTracker.trackEvent(getContext(), EventName.DOCUMENT_VIEWED.getKey(),EventCategory.DOCUMENTS.getKey(), null);
    }

    // method to register this fragment as observer of the document library results
    private void addObserver() {
        DocumentLibraryObservable.getInstance().addObserver(this);

    }

    //receives the document library result and shows it, or the error message
    @Override
    public void update(Observable observable, Object arg) {

        // Other observables are ignored.
        if (observable instanceof DocumentLibraryObservable) {
            progressBar_doc.setVisibility(View.GONE);

            // A null argument hides the spinner but leaves the list empty and shows no error.
            if (arg == null) {
                return;
            }
            DocumentLibraryModel documentLibraryModel = (DocumentLibraryModel) arg;

            // Only an exact "success" status shows data; any other status shows the response
            // message instead.
            if (documentLibraryModel.status.equals("success")) {
                setDataInView(documentLibraryModel);
            } else {
                showError(documentLibraryModel.message);
            }


        }
    }
}
