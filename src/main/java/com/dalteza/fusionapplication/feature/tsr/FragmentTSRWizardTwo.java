/*
 * Lets the user pick a tenant, a category and, when the category has any, a subcategory, then
 * opens the photo step with the chosen ids. Each spinner lists names taken from the shared
 * TSRFormModel. A prompt entry is inserted at index 0 of the model's own lists, so a spinner
 * position indexes straight into the matching list. strFrom, compared case-insensitively with
 * "issue" and "request", decides whether the issue list or the request list is used. Selecting a
 * category rebuilds the subcategory spinner and toggles the continue button. Selecting a
 * subcategory past the prompt shows the continue button.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;
import app.spinner.ThemedSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This screen is to show the category and subcategory to the user via spinner
 * based on selection showing subcategory spinner
 **/
public class FragmentTSRWizardTwo extends CbreFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * These views are found in initControls, and setSubCategory and startWizardThree read them
     * later. Both therefore depend on initControls having run first.
     */
    Spinner spinner_category, spinner_tenant, spinner_subcategory;
    CustomTextView dummy_subcategory;
    RelativeLayout rlSubCategory;
    private String strFrom;
    private TSRFormModel tsrFormModel;
    private ThemeModel themeModel;
    private CustomTextView btn_continue;

    public FragmentTSRWizardTwo() {
    }

    public static FragmentTSRWizardTwo newInstance(TSRFormModel response, String from) {
        FragmentTSRWizardTwo fragmentTSRWizardTwo = new FragmentTSRWizardTwo();
        Bundle args = new Bundle();
        args.putString("strFrom", from);
        args.putParcelable(TSRFormModel.class.getName(), response);
        fragmentTSRWizardTwo.setArguments(args);
        return fragmentTSRWizardTwo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_wizard_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromModel();
        initControls();
        AnalyticsTracker.logScreenView(getContext(), ScreenName.TSR_WIZARD_2.getKey());
    }

    @SuppressWarnings("ConstantConditions")
    private void getDataFromModel() {
        Bundle bundle = requireArguments();
        tsrFormModel = bundle.getParcelable(TSRFormModel.class.getName());
        themeModel = cbreConfig.getThemeModel();
        strFrom = bundle.getString("strFrom");
    }

    @SuppressWarnings("ConstantConditions")
    private void initControls() {
        View view = requireView();
        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.tenant_request));
        btn_continue = view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);

        //Set select tenant spinner
        //----------------------------------
        RelativeLayout rlTenant = view
                .findViewById(R.id.rlTenant);
        AppUiUtils.applyStrokeColor(rlTenant, themeModel);
        spinner_tenant = view.findViewById(R.id.spinner_tenant);
        Drawable drawable = spinner_tenant.getBackground();
        drawable.setColorFilter(Color.parseColor(themeModel.mobileDark),
                PorterDuff.Mode.SRC_ATOP);
        // The prompt row goes into the model list itself, not only into the display list, so that
        // spinner positions and list indexes agree. The name check stops it being added twice when
        // the same model returns to this screen. Example: tenants A and B become prompt, A, B.
        List<String> listDataTenant = new ArrayList<>();
        TSRTenantModel dummyTenantModel = new TSRTenantModel();
        dummyTenantModel.tenantName = getStringFromResourceWrapper(R.string.tsr_select_company);
        if (tsrFormModel.listTenant != null) {
            if (!Objects.equals(tsrFormModel.listTenant.get(0).tenantName, dummyTenantModel.tenantName))
                tsrFormModel.listTenant.add(0, dummyTenantModel);
            for (int i = 0; i < tsrFormModel.listTenant.size(); i++) {
                listDataTenant.add(tsrFormModel.listTenant.get(i).tenantName);
            }
        }
        ThemedSpinnerAdapter themedSpinnerAdapter = new ThemedSpinnerAdapter(listDataTenant, themeModel, "tsr");
        spinner_tenant.setAdapter(themedSpinnerAdapter);
        // When the list holds only the prompt and one real entry, that entry is preselected.
        // Example: a single tenant gives prompt, tenant, and position 1 is chosen.
        if (listDataTenant.size() == 2) {
            spinner_tenant.setSelection(1);
        }
        //----------------------------------
        RelativeLayout rlCategory = view
                .findViewById(R.id.rlCategory);
        AppUiUtils.applyStrokeColor(rlCategory, themeModel);
        spinner_category = view.findViewById(R.id.spinner_category);
        // The listener is attached before the adapter, so the initial selection, including a
        // preselected single category, goes through setSubCategory.
        spinner_category.setOnItemSelectedListener(this);
        Drawable drawable1 = spinner_category.getBackground();
        drawable1.setColorFilter(Color.parseColor(themeModel.mobileDark),
                PorterDuff.Mode.SRC_ATOP);
        List<String> listDataCategory = new ArrayList<>();
        TSRCategory dummyCategory = new TSRCategory();
        dummyCategory.categoryName = getStringFromResourceWrapper(R.string.tsr_select_category);
        // strFrom must be non-null here. Any value other than issue or request leaves the category
        // spinner with no entries.
        if (strFrom.equalsIgnoreCase("issue")) {
            if (!Objects.equals(tsrFormModel.listIssue.get(0).categoryName, dummyCategory.categoryName))
                tsrFormModel.listIssue.add(0, dummyCategory);
            for (int i = 0; i < tsrFormModel.listIssue.size(); i++) {
                listDataCategory.add(tsrFormModel.listIssue.get(i).categoryName);
            }
        } else if (strFrom.equalsIgnoreCase("request")) {
            if (!Objects.equals(tsrFormModel.listRequest.get(0).categoryName, dummyCategory.categoryName))
                tsrFormModel.listRequest.add(0, dummyCategory);
            for (int i = 0; i < tsrFormModel.listRequest.size(); i++) {
                listDataCategory.add(tsrFormModel.listRequest.get(i).categoryName);
            }
        }
        ThemedSpinnerAdapter themedSpinnerAdapterCategory = new ThemedSpinnerAdapter(listDataCategory, themeModel, "tsr");
        spinner_category.setAdapter(themedSpinnerAdapterCategory);
        // Preselecting position 1 reports a selection to onItemSelected, which then builds the
        // subcategory spinner for that category.
        if (listDataCategory.size() == 2) {
            spinner_category.setSelection(1);
        }

        //Set select subcategory spinner
        //----------------------------------
        dummy_subcategory = view.findViewById(R.id.dummy_subcategory);
        rlSubCategory = view
                .findViewById(R.id.rlSubCategory);
        AppUiUtils.applyStrokeColor(rlSubCategory, themeModel);
        spinner_subcategory = view.findViewById(R.id.spinner_subcategory);
        Drawable drawable2 = spinner_subcategory.getBackground();
        drawable2.setColorFilter(Color.parseColor(themeModel.mobileDark),
                PorterDuff.Mode.SRC_ATOP);
        spinner_subcategory.setOnItemSelectedListener(this);
        //----------------------------------
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue) {
            startWizardThree();
        }
    }

    /**
     * Spinner positions index directly into the model lists because of the inserted prompts, so
     * position 0 would pick the prompt entry itself. Continue is shown only after a real category
     * is chosen, and also a real subcategory when the category has any. Example: category position
     * 2, with subcategories prompt, S1, S2 and subcategory position 1, sends the id of category
     * entry 2 and the id of S1.
     */
    private void startWizardThree() {
        // A category without subcategories is sent with subcategory id "1"
        String category_id = null, subcategory_id = "1";
        if (strFrom.equalsIgnoreCase("issue")) {
            category_id = tsrFormModel.listIssue.get(spinner_category.getSelectedItemPosition()).categoryID;
            if (tsrFormModel.listIssue.get(spinner_category.getSelectedItemPosition()).listSubCategory != null &&
                    tsrFormModel.listIssue.get(spinner_category.getSelectedItemPosition()).listSubCategory.size() > 0)
                subcategory_id = tsrFormModel.listIssue.get(spinner_category.getSelectedItemPosition()).listSubCategory.get(
                        spinner_subcategory.getSelectedItemPosition()).subCategoryID;
        } else if (strFrom.equalsIgnoreCase("request")) {
            category_id = tsrFormModel.listRequest.get(spinner_category.getSelectedItemPosition()).categoryID;
            if (tsrFormModel.listRequest.get(spinner_category.getSelectedItemPosition()).listSubCategory != null &&
                    tsrFormModel.listRequest.get(spinner_category.getSelectedItemPosition()).listSubCategory.size() > 0)
                subcategory_id = tsrFormModel.listRequest.get(spinner_category.getSelectedItemPosition()).listSubCategory.get(
                        spinner_subcategory.getSelectedItemPosition()).subCategoryID;
        } else {
            // For any strFrom other than issue or request, both ids go on as null.
            subcategory_id = null;
        }
        // The tenant is passed as its spinner position, prompt included, and not as an id.
        FragmentTSRWizardThree fragmentTSRWizardThree = FragmentTSRWizardThree.newInstance(strFrom, category_id, subcategory_id, spinner_tenant.getSelectedItemPosition(), tsrFormModel);
        fragmentTSRWizardThree.display(requireActivity());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One listener serves both the category and subcategory spinners, and the parent's id decides
     * which handler runs. The tenant spinner has no listener, so its choice is read only when
     * continuing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (parent.getId() == R.id.spinner_category) {
            setSubCategory(position);
        } else if (parent.getId() == R.id.spinner_subcategory) {
            showHideNextButton(position);
        }
    }

    /**
     * Position 0 is the prompt, so the subcategory views and continue are hidden. For a real
     * category, a non-empty subcategory list shows the subcategory spinner and keeps continue
     * hidden until a subcategory is chosen. An absent or empty list shows continue at once.
     */
    private void setSubCategory(int position) {
        if (position == 0) {
            dummy_subcategory.setVisibility(View.GONE);
            rlSubCategory.setVisibility(View.GONE);
            btn_continue.setVisibility(View.GONE);
        } else {
            if (strFrom.equalsIgnoreCase("issue")) {
                if (tsrFormModel.listIssue.get(position).listSubCategory != null && tsrFormModel.listIssue.get(position).listSubCategory.size() > 0) {
                    dummy_subcategory.setVisibility(View.VISIBLE);
                    rlSubCategory.setVisibility(View.VISIBLE);
                    setSubCategorySpinner(position);
                    btn_continue.setVisibility(View.GONE);
                } else {
                    dummy_subcategory.setVisibility(View.GONE);
                    rlSubCategory.setVisibility(View.GONE);
                    btn_continue.setVisibility(View.VISIBLE);
                }
            } else if (strFrom.equalsIgnoreCase("request")) {
                if (tsrFormModel.listRequest.get(position).listSubCategory != null && tsrFormModel.listRequest.get(position).listSubCategory.size() > 0) {
                    dummy_subcategory.setVisibility(View.VISIBLE);
                    rlSubCategory.setVisibility(View.VISIBLE);
                    setSubCategorySpinner(position);
                    btn_continue.setVisibility(View.GONE);
                } else {
                    dummy_subcategory.setVisibility(View.GONE);
                    rlSubCategory.setVisibility(View.GONE);
                    btn_continue.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showHideNextButton(int position) {
        if (position == 0) {
            btn_continue.setVisibility(View.GONE);
        } else {
            btn_continue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is only called when the chosen category has at least one subcategory, so get(0) has an
     * element to compare. The prompt is inserted the same way as in initControls, here into that
     * category's subcategory list. The resulting selections on this spinner are handled by
     * showHideNextButton.
     */
    private void setSubCategorySpinner(int position) {
        List<String> listDataCategory = new ArrayList<>();
        TSRSubCategory subCategoryModel = new TSRSubCategory();
        subCategoryModel.name = getStringFromResourceWrapper(R.string.tsr_select_subcategory);
        if (strFrom.equalsIgnoreCase("issue")) {
            if (!Objects.equals(tsrFormModel.listIssue.get(position).listSubCategory.get(0).name, subCategoryModel.name))
                tsrFormModel.listIssue.get(position).listSubCategory.add(0, subCategoryModel);
            for (int i = 0; i < tsrFormModel.listIssue.get(position).listSubCategory.size(); i++) {
                listDataCategory.add(tsrFormModel.listIssue.get(position).listSubCategory.get(i).name);
            }
        } else if (strFrom.equalsIgnoreCase("request")) {
            if (!Objects.equals(tsrFormModel.listRequest.get(position).listSubCategory.get(0).name, subCategoryModel.name))
                tsrFormModel.listRequest.get(position).listSubCategory.add(0, subCategoryModel);
            for (int i = 0; i < tsrFormModel.listRequest.get(position).listSubCategory.size(); i++) {
                listDataCategory.add(tsrFormModel.listRequest.get(position).listSubCategory.get(i).name);
            }
        }
        ThemedSpinnerAdapter themedSpinnerAdapterCategory = new ThemedSpinnerAdapter(listDataCategory, themeModel, "tsr");
        spinner_subcategory.setAdapter(themedSpinnerAdapterCategory);
        // Example: a single subcategory S1 gives prompt, S1, so S1 is preselected and continue
        // appears through showHideNextButton.
        if (listDataCategory.size() == 2) {
            spinner_subcategory.setSelection(1);
        }
    }
}
