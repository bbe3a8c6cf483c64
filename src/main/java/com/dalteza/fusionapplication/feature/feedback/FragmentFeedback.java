/*
 * Feedback screen that loads categories into a spinner and submits a category plus free text. When
 * the view is created it reads the title and theme, shows a spinner holding only a placeholder,
 * registers with both observables, requests categories and logs the screen view. A category
 * response rebuilds the spinner with the placeholder at index 0 followed by the fetched
 * categories, so spinner positions match indexes in tsrCategoryModel.listCategory. Submit
 * validates, posts a JSON body and, on a success response, logs an analytics event with the
 * submitted category id. The progress bar is shown before each request and hidden on every
 * notification.
 */
package com.dalteza.fusionapplication.feature.feedback;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import app.spinner.StringSpinnerAdapter;
import observables.CategoryObservable;
import observables.ITSubmitObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class FragmentFeedback extends CbreFragment implements Observer, View.OnClickListener {

    private ThemeModel themeModel;
    private String screenTitle;
    private CustomEditText etDescription;
    private ProgressBar pbITServices;
    /**
     * Latest category response; after update its list starts with the placeholder entry, which
     * keeps spinner position equal to list index.
     */
    private FeedbackCategoryModel tsrCategoryModel;
    private Spinner spinner_category;
    /**
     * Set when a request is submitted and read later by configureEventTrack once the success
     * response arrives.
     */
    private String selectedCategoryID;

    private void getDataFromIntent() {
        themeModel = cbreConfig.getTheme();
        // requireArguments throws if the fragment has no arguments, so it should be created
        // through newInstance.
        screenTitle = requireArguments().getString("screen_title");
    }

    private void initViews() {
        if (ValidationUtils.hasText(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            // Falls back to the default feedback title when no usable title was passed.
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.feedback));
        }
        CustomButton btnSubmit = requireView().findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        pbITServices = requireView().findViewById(R.id.pbITServices);

        //dropdown for category
        spinner_category = requireView().findViewById(R.id.spinner_category);
        //change background color
        spinner_category.getBackground().setColorFilter(Color.parseColor(themeModel.mobileDark), PorterDuff.Mode.SRC_ATOP);

        // Until categories load, the placeholder at position 0 is the only choice, which
        // validateData rejects.
        List<String> listCategory = new ArrayList<>();
        listCategory.add(getStringFromResourceWrapper(R.string.tsr_select_category));//default spinner text
        StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(listCategory);
        spinner_category.setAdapter(categoryAdapter);

        etDescription = requireView().findViewById(R.id.etDescription);

        FrameLayout frame_bannerImage = requireView().findViewById(R.id.frame_banner);
        // A banner height is applied only when positive; otherwise the layout's own height stays.
        if (themeModel.banner_image_height > 0) {
            frame_bannerImage.getLayoutParams().height = (int) themeModel.banner_image_height;
        }
    }

    private void makeCallToCategoryAPI() {
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {
            pbITServices.setVisibility(View.VISIBLE);
            ApiManager.getInstance().requestFeedbackCategory(getActivity());
        });
    }

    private void makeCallToSubmitAPI(int position, String comment) {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            pbITServices.setVisibility(View.VISIBLE);

            // Position maps straight to the list because of the placeholder at index 0; e.g. the
            // second fetched category sits at position 2, which is listCategory.get(2). Position 0
            // never reaches here because validation rejects it.
            selectedCategoryID = tsrCategoryModel.listCategory.get(position).id;

            final JSONObject requestModel = new JSONObject();
            try {
                requestModel.put("feedback", comment);
                requestModel.put("categoryid", selectedCategoryID);
                requestModel.put("action", "feedback_request");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply comes back through ITSubmitObservable into update.
            ApiManager.getInstance().requestItService(getActivity(), requestModel);
        });
    }

    private void validateData() {
        // Position 0 is the placeholder, so no real category has been chosen.
        if (spinner_category.getSelectedItemPosition() == 0) {
            showError(getStringFromResourceWrapper(R.string.toast_atleast_one_category));
        } else if (etDescription.getText().toString().equalsIgnoreCase("")) {
            showError(getStringFromResourceWrapper(R.string.toast_comment));
        } else {
            //means validation successful, we can submit our request now.
            makeCallToSubmitAPI(spinner_category.getSelectedItemPosition(), etDescription.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            validateData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops later notifications from touching views that no longer exist.
        deleteObserver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDataFromIntent();
        initViews();
        // Registration comes before the category request so its response reaches update.
        addObserver();
        makeCallToCategoryAPI();
        setScreenTracker();

    }

    private void addObserver() {
        CategoryObservable.getInstance().addObserver(this);
        ITSubmitObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        CategoryObservable.getInstance().deleteObserver(this);
        ITSubmitObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Hidden first so it disappears on every outcome, including errors.
        pbITServices.setVisibility(View.GONE);
        // Null data is treated as a failed request for either observable.
        if (data == null) {
            showError(getStringFromResourceWrapper(R.string.error));
            return;
        }

        if (observable instanceof CategoryObservable) {
            tsrCategoryModel = (FeedbackCategoryModel) data;
            if (tsrCategoryModel.status.equalsIgnoreCase("error")) {
                showError(tsrCategoryModel.message);
            } else {
                FeedbackCategoryModel initialCategoryModel = new FeedbackCategoryModel();
                initialCategoryModel.category = getStringFromResourceWrapper(R.string.tsr_select_category);
                // Inserting the placeholder at the front shifts every fetched category up by one,
                // matching the spinner's position 0.
                tsrCategoryModel.listCategory.add(0, initialCategoryModel);
                List<String> listCategory = new ArrayList<>();
                for (int i = 0; i < tsrCategoryModel.listCategory.size(); i++) {
                    listCategory.add(tsrCategoryModel.listCategory.get(i).category);
                }
                StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(listCategory);
                spinner_category.setAdapter(categoryAdapter);
            }
        }

        if (observable instanceof ITSubmitObservable) {
            ResponseModel responseModel = (ResponseModel) data;
            // The server's message is shown for success and failure alike; only a status of
            // "success", in any letter case, logs the event.
            showError(responseModel.message);
            if ("success".equalsIgnoreCase(responseModel.status))
                configureEventTrack();
        }
    }

    /**
     * The "screen_title" key must match the one read in getDataFromIntent.
     */
    public static FragmentFeedback newInstance(String screenTitle) {
        FragmentFeedback fragmentFeedback = new FragmentFeedback();
        Bundle bundle = new Bundle();
        bundle.putString("screen_title", screenTitle);
        fragmentFeedback.setArguments(bundle);
        return fragmentFeedback;
    }

    /**
     * Uses the category id from the most recent submit, with the menu as origin.
     */
    private void configureEventTrack() {
        Bundle param = new Bundle();
        param.putString(EventParameter.CATEGORY_ID.getKey(), selectedCategoryID);
        param.putString(EventParameter.ORIGIN.getKey(), ScreenName.MENU.getKey());
        AnalyticsTracker.logEvent(getActivity(), EventName.FEEDBACK_SUBMIT.getKey(), param);
    }

    private void setScreenTracker(){
        AnalyticsTracker.logScreen(getActivity(), ScreenName.FEEDBACK.getKey());
    }
}
