/*
 * Shows the documents of one category chosen on the library screen. newInstance packs a group
 * index, a category index and the whole DocumentLibraryModel into arguments. onCreateView
 * registers the fragment with DocumentDetailsObservable and reads those arguments, and
 * onViewCreated sets the toolbar title and builds a DocumentListAdapter from the first building or
 * tenant entry. The adapter receives this fragment; showProgressBar makes the spinner visible, and
 * update hides it when the observable notifies, showing a message if one is sent. The observer is
 * removed in onDestroy.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.Observable;
import java.util.Observer;

import observables.DocumentDetailsObservable;

/**
 * Purpose : {@link FragmentDocumentLibraryDetails} class responsible to show the screen elements on UI.
 * This fragment is called on clicking on a document category.
 */
public class FragmentDocumentLibraryDetails extends CbreFragment implements Observer {

    /**
     * 0 selects documentLibraryModel.building, and any other value selects tenant.
     */
    private int positionGroup;
    /**
     * Index into the category list of the first building or tenant entry.
     */
    private int positionChild;
    private ThemeModel themeModel;
    private ProgressBar progressBar_doc;
    private DocumentLibraryModel documentLibraryModel;

    //getting data from arguments and config to populate it to the views
    private void getDataFromIntent() {

        // requireArguments throws IllegalStateException when no arguments are set, so the fragment
        // must be created through newInstance.
        Bundle bundle = requireArguments();
        positionGroup = bundle.getInt("group");
        positionChild = bundle.getInt("child");
        documentLibraryModel = bundle.getParcelable(DocumentLibraryModel.class.getName());
        themeModel = cbreConfig.getThemeModel();
    }
   //initialize the UI controls
    private void initializeControls(View view) {

        if (positionGroup == 0) {
            // Only element 0 of the list is used. For example, group 1 and child 2 read
            // tenant.get(0).listDocumentCategory.get(2), and an empty list or a short category
            // list throws IndexOutOfBoundsException.
            cbreToolbar.setTitle(documentLibraryModel.building.get(0).listDocumentCategory.get(positionChild).docCategory);

        } else {
            cbreToolbar.setTitle(documentLibraryModel.tenant.get(0).listDocumentCategory.get(positionChild).docCategory);

        }
        RecyclerView rvSubMenuRecycler;
        rvSubMenuRecycler = view.findViewById(R.id.rvSubMenu);
        rvSubMenuRecycler.setHasFixedSize(true);
        rvSubMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        DocumentListAdapter rvDocumentAdapter;
        if (positionGroup == 0) {
            // The same group and child selection as the title, so the title and the listed
            // documents always come from one category.
            rvDocumentAdapter = new DocumentListAdapter(documentLibraryModel.building.get(0).listDocumentCategory.get(positionChild).listDocument, themeModel, this);
        } else {
            rvDocumentAdapter = new DocumentListAdapter(documentLibraryModel.tenant.get(0).listDocumentCategory.get(positionChild).listDocument, themeModel, this);
        }
        rvSubMenuRecycler.setAdapter(rvDocumentAdapter);
        // Assigned after the adapter is built; showProgressBar and update both depend on this
        // field.
        progressBar_doc = view.findViewById(R.id.progressBar_doc);
    }
   //to pass the document details
    public static FragmentDocumentLibraryDetails newInstance(int position, int positionChild, DocumentLibraryModel documentLibraryModel) {

        FragmentDocumentLibraryDetails fragmentDocumentLibraryDetails = new FragmentDocumentLibraryDetails();
        Bundle args = new Bundle();
        // The keys "group", "child" and the model's class name must match the keys read in
        // getDataFromIntent.
        args.putInt("group", position);
        args.putInt("child", positionChild);
        args.putParcelable(DocumentLibraryModel.class.getName(), documentLibraryModel);
        fragmentDocumentLibraryDetails.setArguments(args);
        return fragmentDocumentLibraryDetails;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_document_library, container, false);

        // Registered here and removed only in onDestroy, so the registration outlives the view
        // between onDestroyView and onDestroy.
        addObserver();
        getDataFromIntent();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton so it stops notifying this fragment.
        DocumentDetailsObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeControls(view);
        //Notify analytics about the screen event
        AnalyticsTracker.trackScreenView(getActivity(), ScreenName.DOCUMENTS_DETAIL.getKey());

    }

    public void showProgressBar() {
        progressBar_doc.setVisibility(View.VISIBLE);
    }

    private void addObserver() {
        DocumentDetailsObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {

        // Other observables are ignored.
        if (observable instanceof DocumentDetailsObservable) {
            progressBar_doc.setVisibility(View.GONE);

            // A null argument only hides the spinner; a non-null one is treated as a ResponseModel
            // and its message is shown.
            if (arg == null) {
                return;
            }
            ResponseModel responseModel = (ResponseModel) arg;
            showError(responseModel.message);
        }
    }


}
