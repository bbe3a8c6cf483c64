/*
 * Shows one tenant service request, picked from the list and index passed in its arguments. The
 * user rates it with stars, toggles reason chips and types a comment, and the rating is then
 * posted as an NPS submission. onViewCreated reads the arguments, binds the header, registers this
 * fragment with two observables and then requests the reason list. Replies arrive through update,
 * which hides the spinner and then shows a toast, fills the reason grid or opens the success
 * screen. The header, photo popup, submit request and analytics event all read the same entry,
 * tsrListModel.get(position).
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExpandableHeightGridView;
import com.dalteza.fusionapplication.customview.FeedbackView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.managers.RequestHelper;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import observables.FeedbackSubmitObservable;
import observables.NpsReasonObservable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as click listener for the photo and submit button and as Observer of the reason and
 * submit replies, so all callbacks run on this one instance and share its fields.
 */
public class FragmentTSRFeedBack extends CbreFragment implements View.OnClickListener, Observer {


    /**
     * Taken from cbreConfig and used for stroke colours, the filled-star tint and the reason
     * adapter.
     */
    private ThemeModel themeModel;


    private ProgressBar progressBar;
    private RatingBar rbRating;
    private ExpandableHeightGridView gridView;
    private CustomEditText etDescription;


    /**
     * The list and index together identify the request shown; every header field and the submitted
     * tsr_id come from tsrListModel.get(position).
     */
    private ArrayList<TSRListDataModel> tsrListModel;
    private int position;
    /**
     * integration comes from shared preferences; any value other than exactly "Angus" is sent to
     * the server as "Response".
     */
    private String title, integration;

    /**
     * Reason texts currently toggled on in the grid, kept in step with the adapter's
     * selectedPositions by the grid click listener.
     */
    private ArrayList<String> selectedStrings;

    /**
     * Last reason reply, set in update just before setReasonAdapter reads its listNSPReason.
     */
    private NPSReasonModel npsReasonModel;
    /**
     * Kept as a field so the cancel button's lambda can dismiss the full-screen photo popup.
     */
    private PopupWindow popupWindow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_feed_back, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Order matters: initControls reads tsrListModel and position set here, and the observers
        // are registered before the reason request is sent so its reply can reach update.
        getDataFromModel();
        initControls();
        addObserver();
        makeCallToReasonAPI();

        AnalyticsTracker.trackScreen(requireActivity(), ScreenName.TSR_FEEDBACK.getKey());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from both observables so they stop calling update on a destroyed
        // fragment.
        deleteObserver();
    }

    private void getDataFromModel() {

        themeModel = cbreConfig.getThemeModel();

        Bundle bundle = requireArguments();
        // The key is the class name, matching newInstance; the unchecked cast relies on
        // newInstance having stored an ArrayList of TSRListDataModel.
        tsrListModel = (ArrayList<TSRListDataModel>) bundle.getSerializable(TSRListDataModel.class.getName());
        // Bundle.getInt returns 0 when the key is absent, so a missing index selects the first
        // list entry.
        position = bundle.getInt("position");
        title = bundle.getString("title");

        integration = sharedPrefWrapper.getIntegration();
    }


    private void initControls() {

        // Used only to load the request photo into the header thumbnail.
        RequestHelper requestHelper = new RequestHelper(getActivity());

        View view = requireView();
        progressBar = view.findViewById(R.id.progressBar);
        LinearLayout llMainLayout = view.findViewById(R.id.llMainLayout);
        AppUiUtils.applyStrokeColor(llMainLayout, themeModel);

        /*  Header Start     */

        CustomTextView tvTenant = view.findViewById(R.id.tvTenant);
        tvTenant.setText(tsrListModel.get(position).tenant);

        CustomTextView tvType = view.findViewById(R.id.tvType);
        tvType.setText(tsrListModel.get(position).type);

        CustomTextView tvCategory = view.findViewById(R.id.tvCategory);

        // A fault of "_NO_SubCategory_" (any case) shows the category alone; otherwise category
        // "Plumbing" and fault "Leak" display as "Plumbing - Leak".
        if (tsrListModel.get(position).fault.equalsIgnoreCase("_NO_SubCategory_")) {
            tvCategory.setText(tsrListModel.get(position).category);
        } else {
            tvCategory.setText(tsrListModel.get(position).category + " - " + tsrListModel.get(position).fault);
        }

        ImageView ivPhoto = view.findViewById(R.id.photo);

        // An empty photo string hides the thumbnail; otherwise the image is loaded and tapping it
        // opens showDialog with the same URL.
        if (tsrListModel.get(position).photo.equalsIgnoreCase("")) {
            ivPhoto.setVisibility(View.GONE);
        } else {
            ivPhoto.setVisibility(View.VISIBLE);
            requestHelper.loadImage(ivPhoto, tsrListModel.get(position).photo, 0, 0);
            ivPhoto.setOnClickListener(this);
        }

        CustomTextView tvRequest = view.findViewById(R.id.tvRequest);
        tvRequest.setText(tsrListModel.get(position).jobDetails);

        CustomTextView tvRef = view.findViewById(R.id.tvRef);

        // The reference line is set only for a non-empty customerRef; otherwise the view keeps
        // whatever text the layout gives it.
        if (!tsrListModel.get(position).customerRef.equalsIgnoreCase("")) {
            tvRef.setText(getStringFromResourceWrapper(R.string.tsr_ref, tsrListModel.get(position).customerRef));
        }


        CustomTextView tvRecharge = view.findViewById(R.id.tvRecharge);

        // Only the exact string "1" shows the recharge label; every other value hides it.
        if (tsrListModel.get(position).tenantCharge.equals("1")) {
            tvRecharge.setVisibility(View.VISIBLE);
        } else {
            tvRecharge.setVisibility(View.GONE);
        }

        /*  Header End     */

        CustomTextView tvComplete = view.findViewById(R.id.tvComplete);
        tvComplete.setText(title);


        /*  Review Start     */

        rbRating = view.findViewById(R.id.rbRating);
        // In a RatingBar's layer list, layer 2 is the progress (filled star) layer, so only the
        // filled stars take the theme's mobileDark colour through SRC_ATOP.
        LayerDrawable stars = (LayerDrawable) rbRating.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor(themeModel.mobileDark), PorterDuff.Mode.SRC_ATOP);

        CustomTextView tvScore = view.findViewById(R.id.tvScore);
        CustomTextView tvAreas = view.findViewById(R.id.tvAreas);

        rbRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {

            // The cast truncates the rating, so 3.5 becomes 3; 0 and 1 both map to very_poor, and
            // no text change happens for values outside 0 to 5.
            int rateValue = (int) rating;

            if (rateValue >= 0 && rateValue <= 1) {

                tvScore.setText(getStringFromResourceWrapper(R.string.very_poor));

            } else if (rateValue == 2) {

                tvScore.setText(getStringFromResourceWrapper(R.string.poor));

            } else if (rateValue == 3) {

                tvScore.setText(getStringFromResourceWrapper(R.string.average));

            } else if (rateValue == 4) {

                tvScore.setText(getStringFromResourceWrapper(R.string.good));

            } else if (rateValue == 5) {

                tvScore.setText(getStringFromResourceWrapper(R.string.very_good));

            }

            // Scores up to 3 show the area_negative prompt, while 4 and 5 show area_positive; e.g.
            // 3 gives "average" with the negative prompt.
            if (rateValue <= 3) {

                tvAreas.setText(getStringFromResourceWrapper(R.string.area_negative));

            } else {

                tvAreas.setText(getStringFromResourceWrapper(R.string.area_positive));

            }
        });

        /*  Review End     */


        gridView = view.findViewById(R.id.grid_list);
        gridView.setExpanded(true);

        // Started empty each time the controls are bound; the grid listener adds and removes
        // reason strings here.
        selectedStrings = new ArrayList<>();


        etDescription = view.findViewById(R.id.etDescription);
        AppUiUtils.applyStrokeColor(etDescription, themeModel);


        CustomTextView btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);


    }


    private void makeCallToReasonAPI() {

        // The spinner is shown inside the network-guarded block and is hidden again in update when
        // NpsReasonObservable notifies.
        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {

            progressBar.setVisibility(View.VISIBLE);

            UserModel userModel = cbreConfig.getUserModel();

            JSONObject jsonObject = new JSONObject();
            try {
                // Add data to JSONObject
                jsonObject.put("action", "integration");
                jsonObject.put("integration", integration.equals("Angus") ? "Angus" : "Response");
                jsonObject.put("targetid", userModel.buildingID);
                // The handler name selects the server action; the reply is not returned here but
                // handled in update as an NPSReasonModel.
                jsonObject.put("handler", "get_nps_reasons");

            } catch (JSONException e) {
                // A JSONException is only logged, and the request is still sent with whatever
                // fields were put before the failure.
                e.printStackTrace();
            }

            ApiManager.getInstance().requestNspReason(getActivity(), jsonObject);

        });
    }


    private void makeCallToFeedBackAPI() {

        AppUiUtils.runIfNetworkAvailable(getActivity(), () -> {

            progressBar.setVisibility(View.VISIBLE);

            UserModel userModel = cbreConfig.getUserModel();

            JSONObject jsonObject = new JSONObject();
            try {
                // Add data to JSONObject
                jsonObject.put("action", "integration");
                jsonObject.put("integration", integration.equals("Angus") ? "Angus" : "Response");
                jsonObject.put("targetid", userModel.buildingID);
                jsonObject.put("tsr_id", tsrListModel.get(position).tsrID);
                // getText() returns the editable text object, which JSONObject serialises through
                // its string form.
                jsonObject.put("comments", etDescription.getText());
                // The score is the truncated star rating, e.g. 4.5 is sent as 4; the same
                // truncated value is logged in configureEventTrack.
                jsonObject.put("nps_score", (int) rbRating.getRating());
                jsonObject.put("handler", "submit_nps");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiManager.getInstance().requestNspFeedback(getActivity(), jsonObject);

        });
    }


    private void addObserver() {
        NpsReasonObservable.getInstance().addObserver(this);
        FeedbackSubmitObservable.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        NpsReasonObservable.getInstance().deleteObserver(this);
        FeedbackSubmitObservable.getInstance().deleteObserver(this);
    }


    private void setReasonAdapter() {

        TSRStringAdapter tsrStringAdapter = new TSRStringAdapter(npsReasonModel.listNSPReason, themeModel);
        gridView.setAdapter(tsrStringAdapter);

        // Inside this lambda, position is the tapped grid index and shadows the field that selects
        // the request.
        gridView.setOnItemClickListener((adapterView, view1, position, id) -> {

            // Toggle: if the tapped index is already selected it is removed by its place in the
            // list, its colours are turned off and its string is dropped; otherwise it is added.
            // E.g. with selections [3, 5], tapping 5 finds it at index 1 and removes it, leaving
            // [3].
            int indexOfItemFound = tsrStringAdapter.selectedPositions.indexOf(position);

            if (indexOfItemFound > -1) {
                tsrStringAdapter.selectedPositions.remove(indexOfItemFound);
                ((FeedbackView) view1).applyFeedbackColors(false);
                selectedStrings.remove(adapterView.getItemAtPosition(position));
            } else {
                tsrStringAdapter.selectedPositions.add(position);
                ((FeedbackView) view1).applyFeedbackColors(true);
                selectedStrings.add((String) adapterView.getItemAtPosition(position));
            }

        });

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id: the header thumbnail opens the photo popup, and the submit button
        // posts the feedback.
        if (v.getId() == R.id.photo) {

            showDialog();

        } else if (v.getId() == R.id.btnSubmit) {

            makeCallToFeedBackAPI();

        }

    }

    @SuppressLint("InflateParams")
    private void showDialog() {

        // The popup layout is inflated without a parent because a PopupWindow hosts it, which is
        // why the InflateParams warning is suppressed.
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_popup, null);

        Button cancel = layout.findViewById(R.id.btn_cancel);
        ProgressBar progressBar = layout.findViewById(R.id.progressBar);

        ImageView ivPhoto = layout.findViewById(R.id.photo);


        // MATCH_PARENT in both directions makes the popup fill the screen, and the final true
        // makes it focusable, so touches outside and the back key go to it.
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(requireView(), Gravity.BOTTOM, 0, 0);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        RequestHelper requestHelper = new RequestHelper(getActivity());
        // Loads the same photo URL as the header thumbnail into the popup's larger image view.
        requestHelper.loadImage(ivPhoto, tsrListModel.get(position).photo, 0, 0);

        cancel.setOnClickListener(v -> popupWindow.dismiss());
    }


    @Override
    public void update(Observable observable, Object objects) {

        // Each observable is checked separately; the spinner is hidden before the null check so
        // that a null payload still clears it.
        if (observable instanceof NpsReasonObservable) {

            progressBar.setVisibility(View.GONE);

            if (objects == null) return;

            npsReasonModel = (NPSReasonModel) objects;

            // A status of "error" in any case shows the server message; any other status fills the
            // reason grid.
            if (npsReasonModel.status.equalsIgnoreCase("error")) {
                showShortToast(npsReasonModel.message);
            } else {
                setReasonAdapter();
            }

        }

        if (observable instanceof FeedbackSubmitObservable) {

            progressBar.setVisibility(View.GONE);

            if (objects == null) return;

            ResponseModel responseModel = (ResponseModel) objects;

            // Only a non-error reply opens the success screen and records the submission event; an
            // error leaves the user on this form to retry.
            if (responseModel.status.equalsIgnoreCase("error")) {
                showShortToast(responseModel.message);
            } else {
                startSuccessFragment();
                configureEventTrack();
            }

        }

    }


    private void startSuccessFragment() {

        // An empty from value makes FragmentTSRSuccess show its feedback confirmation text.
        FragmentTSRSuccess successFragment = FragmentTSRSuccess.newInstance("");
        successFragment.display(requireActivity());

    }


    /**
     * Builds the fragment with the arguments getDataFromModel reads: the full list under the
     * class-name key, plus title and index.
     */
    public static FragmentTSRFeedBack newInstance(String title, int position, ArrayList<TSRListDataModel> listDataModel) {

        FragmentTSRFeedBack cl = new FragmentTSRFeedBack();

        Bundle bundle = new Bundle();
        bundle.putSerializable(TSRListDataModel.class.getName(), listDataModel);
        bundle.putString("title", title);
        bundle.putInt("position", position);

        cl.setArguments(bundle);

        return cl;
    }

    private void configureEventTrack() {

        Bundle data = new Bundle();
        // Tags the event with the submitted request id and the same truncated star score that was
        // posted.
        data.putString(EventParameter.TSR_ID.getKey(), tsrListModel.get(position).tsrID);
        data.putInt(EventParameter.NPS_SCORE.getKey(), (int) rbRating.getRating());

        AnalyticsTracker.trackEvent(getActivity(), EventName.TSR_FEEDBACK_SUBMITTED.getKey(), data);

    }

}
