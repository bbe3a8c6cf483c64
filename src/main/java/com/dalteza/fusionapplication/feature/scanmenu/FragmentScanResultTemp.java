/*
 * Shows the visitor details for a completed scan. Arguments may hold a ScanMenuModel or an
 * AfterScanModel, each keyed by its class name. Name and company come from the ScanMenuModel when
 * present and otherwise from the AfterScanModel. The person and company being visited appear only
 * for a ScanMenuModel. The return button pops the back stack, and the fragment is registered with
 * ScanResultObservable between onViewCreated and onDestroyView.
 */
package com.dalteza.fusionapplication.feature.scanmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.feature.scanservice.event.AfterScanModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import observers.ScanResultObservable;

import java.util.Observable;
import java.util.Observer;

public class FragmentScanResultTemp extends CbreFragment implements Observer {
    ThemeModel themeModel;
    ScanMenuModel scanMenuModel;
    AfterScanModel afterScanModel;

    private void addObserver() {
        ScanResultObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    private void getDataFromIntent() {
        Bundle args = requireArguments();
        // The keys match the class-name keys used when the bundle is built, and an absent key
        // yields null. newInstance fills only the ScanMenuModel key.
        scanMenuModel =  args.getParcelable(ScanMenuModel.class.getName());
        afterScanModel =  args.getParcelable(AfterScanModel.class.getName());
        themeModel =  cbreConfig.getThemeModel();
    }


    private void initializeControls(View view) {

        CustomButton btnReturn = view.findViewById(R.id.btn_return);

        btnReturn.setOnClickListener(v -> {
            handleReturn();
        });
        // Set primary theme colour on resource drawable
        AppUiUtils.tintResourceDrawable(R.drawable.verified,requireActivity(), themeModel);

        CustomTextView tvName = view.findViewById(R.id.tvName);
        // The ScanMenuModel takes precedence. The AfterScanModel is read only when no
        // ScanMenuModel was supplied, and it must then be present.
        if (scanMenuModel != null){
            tvName.setText(this.scanMenuModel.name);
        } else {
            tvName.setText(afterScanModel.fullName);
        }
        CustomTextView tvCompany = view.findViewById(R.id.tvCompany);
        if (scanMenuModel != null){
            tvCompany.setText(this.scanMenuModel.companyName);
        } else {
            tvCompany.setText(afterScanModel.company);
        }
        // The visiting rows and their labels are made visible only on the ScanMenuModel path,
        // since only that model carries personVisiting and companyVisiting.
        if (scanMenuModel != null) {
            CustomTextView dummyPerson = view.findViewById(R.id.dummyPerson);
            dummyPerson.setVisibility(View.VISIBLE);

            CustomTextView tvPerson = view.findViewById(R.id.tvPerson);
            tvPerson.setVisibility(View.VISIBLE);
            tvPerson.setText(this.scanMenuModel.personVisiting);

            CustomTextView dummyCompanyVisiting = view.findViewById(R.id.dummyCompanyVisiting);
            dummyCompanyVisiting.setVisibility(View.VISIBLE);

            CustomTextView tvCompanyVisiting = view.findViewById(R.id.tvCompanyVisiting);
            tvCompanyVisiting.setVisibility(View.VISIBLE);

            tvCompanyVisiting.setText(this.scanMenuModel.companyVisiting);
        }

    }

    private void handleReturn() {
        // Pops the top back-stack entry at once, returning to the screen that displayed this
        // fragment.
        requireActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_result_temp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initializeControls(view);
        addObserver();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here mirrors the registration in onViewCreated, so a recreated view
        // registers again without a stale entry.
        ScanResultObservable.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    public static FragmentScanResultTemp newInstance(ScanMenuModel scanMenuModel) {
        FragmentScanResultTemp fragmentScanResultTemp = new FragmentScanResultTemp();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ScanMenuModel.class.getName(),scanMenuModel);
        fragmentScanResultTemp.setArguments(bundle);
        return fragmentScanResultTemp;
    }
}
