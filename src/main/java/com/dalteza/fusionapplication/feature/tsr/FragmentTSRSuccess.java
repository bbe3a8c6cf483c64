/*
 * Confirmation screen whose text and analytics depend on the strFrom argument: empty means
 * feedback, while "issue" and "request" each pick their own text and show the secondary line. Its
 * button opens FragmentTSRRequestList and logs which confirmation screen the user came from. It
 * must be built through newInstance, because requireArguments throws when no arguments are set.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ListUtils;
import com.london.fenchurch.R;

public class FragmentTSRSuccess extends CbreFragment implements View.OnClickListener {


    /**
     * Empty for feedback, or "issue" / "request" compared case-insensitively; set once from the
     * arguments in getDataFromIntent.
     */
    private String strFrom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        getDataFromIntent();
        initControls();

    }

    private void getDataFromIntent() {

        Bundle bundle = requireArguments();
        strFrom = bundle.getString("strFrom");

    }

    private void initControls() {

        ThemeModel themeModel = cbreConfig.getThemeModel();
        // Tints the verified drawable with the theme colours before the screen shows it.
        AppUiUtils.tintResourceDrawable(R.drawable.verified, requireContext(), themeModel);

        View view = requireView();

        TextView tvDummyText = view.findViewById(R.id.dummy_text);
        TextView tvSecondry = view.findViewById(R.id.tvSecondry);

        // An empty value gives the feedback text and hides the secondary line. Any other value
        // shows the secondary line, and a value that is neither "issue" nor "request" keeps the
        // layout's default text and records no screen view.
        if (strFrom.equalsIgnoreCase("")) {

            tvDummyText.setText(getStringFromResourceWrapper(R.string.tsr_feedback_success));
            tvSecondry.setVisibility(View.GONE);

            AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_CONFIRMATION_FEEDBACK.getKey());

        } else {

            tvSecondry.setVisibility(View.VISIBLE);

            if (strFrom.equalsIgnoreCase("issue")) {

                tvDummyText.setText(getStringFromResourceWrapper(R.string.tsr_dummy_issue));

                AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_CONFIRMATION_ISSUE.getKey());
            } else if (strFrom.equalsIgnoreCase("request")) {

                tvDummyText.setText(getStringFromResourceWrapper(R.string.tsr_dummy_request));

                AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_CONFIRMATION_REQUEST.getKey());
            }
        }

        CustomTextView btnViewRequest = view.findViewById(R.id.btnViewRequest);
        btnViewRequest.setOnClickListener(this);
        // Fills the button background with a gradient based on the theme's mobilePositive colour.
        AppUiUtils.setGradientColor(btnViewRequest, Color.parseColor(themeModel.mobilePositive));

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnViewRequest) {

            startListingFragment();

        }

    }

    private void startListingFragment() {

        FragmentTSRRequestList tenantServiceRequest = FragmentTSRRequestList.newInstance();
        tenantServiceRequest.display(requireActivity());

        // The event is logged after the list fragment is displayed, using strFrom from this
        // screen.
        configureEventTrack();

    }

    public static FragmentTSRSuccess newInstance(String from) {

        // The from value is stored in the arguments so it is read back in getDataFromIntent.
        FragmentTSRSuccess cl = new FragmentTSRSuccess();

        Bundle bundle = new Bundle();
        bundle.putString("strFrom", from);

        cl.setArguments(bundle);

        return cl;
    }


    private void configureEventTrack() {

        Bundle data = new Bundle();

        // When ListUtils.isNotBlank reports false, the origin is the feedback confirmation; a
        // value matching neither "issue" nor "request" sends the event with no ORIGIN parameter.
        if (!ListUtils.isNotBlank(strFrom)) {
            data.putString(EventParameter.ORIGIN.getKey(), ScreenName.TSR_CONFIRMATION_FEEDBACK.getKey());
        } else if (strFrom.equalsIgnoreCase("issue")) {
            data.putString(EventParameter.ORIGIN.getKey(), ScreenName.TSR_CONFIRMATION_ISSUE.getKey());
        } else if (strFrom.equalsIgnoreCase("request")) {
            data.putString(EventParameter.ORIGIN.getKey(), ScreenName.TSR_CONFIRMATION_REQUEST.getKey());
        }

        AnalyticsTracker.trackEvent(getActivity(), EventName.TSR_VIEW_MY_REQUEST.getKey(), data);

    }


}
