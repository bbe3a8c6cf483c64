/*
 * Shows the entry screen for tenant service requests. The toolbar title comes from the fragment
 * arguments and the theme from the application-wide config. Two themed buttons open either wizard
 * step one or the request list. Data loading and control styling both wait for onViewCreated,
 * because they need the inflated view and the arguments set by newInstance.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FontUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

public class FragmentTSRWelcome extends CbreFragment implements View.OnClickListener {

    private ThemeModel themeModel;
    private String screenTitle;

    /**
     * Must run before initControlls, which reads both fields; requireArguments throws if the
     * fragment was created without arguments, for example by calling the constructor instead of
     * newInstance.
     */
    private void getDataFromIntent() {
        themeModel = ((CbreApplication) requireContext().getApplicationContext()).getCbreConfig().getThemeModel();
        screenTitle = requireArguments().getString("screen_title");
    }

    private void initControlls() {
        // A null or blank title argument falls back to the localized tenant-request string, so
        // newInstance(null) still produces a titled toolbar.
        if (ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.tenant_request));
        }
        View view = requireView();
        ImageView imgTsr = view.findViewById(R.id.imgTsr);
        imgTsr.setImageDrawable(getResources().getDrawable(FontUtils.getServiceRequestIcon()));

        // Tints the same icon resource that the previous line set on the image view, using the
        // theme colours.
        AppUiUtils.tintResourceDrawable(FontUtils.getServiceRequestIcon(), requireContext(), themeModel);

        CustomTextView btnStartWizard = view.findViewById(R.id.btnStartWizard);
        // Color.parseColor throws IllegalArgumentException if the theme's colour string is not a
        // parseable colour such as #RRGGBB.
        AppUiUtils.setGradientColor(btnStartWizard, Color.parseColor(themeModel.mobilePositive));
        btnStartWizard.setOnClickListener(this);

        CustomTextView btnViewRequest = view.findViewById(R.id.btnViewRequest);
        AppUiUtils.setGradientColor(btnViewRequest, Color.parseColor(themeModel.mobilePositive));
        btnViewRequest.setOnClickListener(this);
    }

    /**
     * Stores the title under the key that getDataFromIntent reads back; unlike constructor
     * parameters, arguments survive re-creation of the fragment.
     */
    public static FragmentTSRWelcome newInstance(String screenTitle) {
        FragmentTSRWelcome fragmentTSRWelcome = new FragmentTSRWelcome();

        Bundle arguments = new Bundle();
        arguments.putString("screen_title", screenTitle);
        fragmentTSRWelcome.setArguments(arguments);

        return fragmentTSRWelcome;
    }

    private void startTSRWizardOneFragment() {
        FragmentTSRWizardOne.newInstance().display(requireActivity());
    }

    private void startListingFragment() {
        FragmentTSRRequestList.newInstance().display(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tsr_welcome, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initControlls();
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.TSR_HOME.getKey());
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view's id picks the action. Only the
        // list path logs an event here; starting the wizard is counted by step one's own screen
        // tracking.
        if (v.getId() == R.id.btnStartWizard) {
            //start new wizard fragment
            startTSRWizardOneFragment();

        } else if (v.getId() == R.id.btnViewRequest) {
            //start fragment view request
            startListingFragment();
            AnalyticsTracker.trackEvent(getContext(), EventName.TSR_SERVICE_REQUEST_VIEWED.getKey(), EventCategory.TSR.getKey(), null);
        }
    }

}
