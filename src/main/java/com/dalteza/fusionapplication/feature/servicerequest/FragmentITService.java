/*
 * Lets the user pick an IT service category and subcategory, edit a description and submit a
 * request. Requests go out through ApiManager, and replies come back through two singleton
 * observables. onViewCreated reads the title and theme, sets up both spinners with only a
 * placeholder entry, registers as an observer and then asks for the category list. update fills
 * the category spinner when categories arrive and reports the submit result. Choosing a category
 * rebuilds the subcategory spinner, and choosing a subcategory prefills the description. Observer
 * registration comes before the category request and is undone in onDestroyView.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.spinner.StringSpinnerAdapter;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import observables.CategoryObservable;
import observables.ITSubmitObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class FragmentITService extends CbreFragment implements Observer, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Category list from the server, with a placeholder inserted at index 0 so that a spinner
     * position is also an index into listCategory; it is null until the first category reply.
     */
    private ITRequestCategoryModel model;
    /**
     * Set once the server reports success; after that the submit button only shows a message and
     * never sends again.
     */
    private Boolean success = false;
    private ThemeModel themeModel;
    private ProgressBar pbITServices;
    private Spinner spinner_category, spinner_subcategory;
    private CustomEditText etDescription;
    /**
     * Selected spinner positions; 0 means the placeholder is showing, which validateData treats as
     * nothing chosen.
     */
    private int positionCategory = 0, positionSubCategory = 0;
    private String screenTitle;

    public FragmentITService() {
    }

    /**
     * Both observables are shared singletons, so this fragment receives their category and submit
     * replies for as long as it is registered.
     */
    private void addObserver() {
        CategoryObservable.getInstance().addObserver(this);
        ITSubmitObservable.getInstance().addObserver(this);
    }

    /**
     * Logs the submitted category and subcategory labels as shown in the spinners; called only
     * after a successful submit.
     */
    private void configureEventTrack() {
        Bundle parameters = new Bundle();
        parameters.putString(EventParameter.CATEGORY.getKey(), spinner_category.getSelectedItem().toString());
        parameters.putString(EventParameter.SUB_CATEGORY.getKey(), spinner_subcategory.getSelectedItem().toString());
        AnalyticsTracker.logEvent(getContext(), EventName.SERVICE_REQUEST_SUBMIT.getKey(), parameters);
    }

    private void deleteObserver() {
        CategoryObservable.getInstance().deleteObserver(this);
        ITSubmitObservable.getInstance().deleteObserver(this);
    }

    private void getDataFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        // requireArguments throws when no arguments were set; newInstance always sets them.
        screenTitle = requireArguments().getString("screen_title");
    }

    private void initViews() {
        String title;
        if (ValidationUtils.isNotBlank(screenTitle)) {
            title = screenTitle;
        } else {
            // Without a passed title, the title of this feature's main menu entry is used, with a
            // string resource as the last resort.
            MenuModel menuModel = AppUiUtils.findMainMenu(requireContext(), "it_service_request");
            title = menuModel != null ? menuModel.title : getStringFromResourceWrapper(R.string.it_request);
        }
        cbreToolbar.setTitle(title);
        View view = requireView();

        pbITServices = view.findViewById(R.id.pbITServices);

        spinner_category = view.findViewById(R.id.spinner_category);
        spinner_category.getBackground().setColorFilter(Color.parseColor(themeModel.mobileDark), PorterDuff.Mode.SRC_ATOP);
        List<String> catList = new ArrayList<>();
        // Until categories arrive, each spinner holds only its placeholder, so any selection is
        // position 0 and is ignored.
        catList.add(getStringFromResourceWrapper(R.string.tsr_select_category));
        StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(catList);
        spinner_category.setAdapter(categoryAdapter);
        spinner_category.setOnItemSelectedListener(this);

        spinner_subcategory = view.findViewById(R.id.spinner_subcategory);
        spinner_subcategory.getBackground().setColorFilter(Color.parseColor(themeModel.mobileDark), PorterDuff.Mode.SRC_ATOP);
        List<String> subcatList = new ArrayList<>();
        subcatList.add(getStringFromResourceWrapper(R.string.tsr_select_subcategory));
        StringSpinnerAdapter subCategoryAdapter = new StringSpinnerAdapter(subcatList);
        spinner_subcategory.setAdapter(subCategoryAdapter);
        spinner_subcategory.setOnItemSelectedListener(this);

        etDescription = view.findViewById(R.id.etDescription);

        CustomButton btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        FrameLayout imgBanner = view.findViewById(R.id.frame_banner);
        // A banner height of zero or less keeps the layout's own height.
        if (themeModel.banner_image_height > 0) {
            imgBanner.getLayoutParams().height = (int) themeModel.banner_image_height;
        }
    }

    /**
     * Builds the submit body from the current selections; delivery_address is the email of the
     * chosen category, looked up through positionCategory. If a put throws, the stack trace is
     * printed and the request is still sent with the fields added so far.
     */
    private void makeCallToAPI() {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            // Shown here and hidden in update when the reply arrives.
            pbITServices.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            try {
                object.put("service_message", etDescription.getText().toString());
                object.put("service_category", spinner_category.getSelectedItem().toString());
                object.put("service_sub_category", spinner_subcategory.getSelectedItem().toString());
                object.put("delivery_address", model.listCategory.get(positionCategory).email);
                object.put("action", "putITService");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiManager.getInstance().requestItService(getContext(), object);
        });
    }

    private void makeCallToCategoryAPI() {
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            pbITServices.setVisibility(View.VISIBLE);
            ApiManager.getInstance().requestItServiceCategory(getContext());
        });
    }

    public static FragmentITService newInstance(String screenTitle) {
        FragmentITService fragmentITService = new FragmentITService();
        Bundle bundle = new Bundle();
        bundle.putString("screen_title", screenTitle);
        fragmentITService.setArguments(bundle);
        return fragmentITService;
    }

    /**
     * Position 0 is the placeholder and changes nothing. Any other position rebuilds the
     * subcategory list with its own placeholder first, so a category with 3 subcategories gives 4
     * entries, and subcategory position p maps to listSubCategory index p - 1.
     */
    private void setSubCategorySpinner(int position) {
        if (position != 0) {
            positionCategory = position;
            // A new category invalidates the previously chosen subcategory
            positionSubCategory = 0;
            List<String> subCatList = new ArrayList<>();
            for (int i = 0; i <= model.listCategory.get(position).listSubCategory.size(); i++) {
                if (i == 0) {
                    subCatList.add(getStringFromResourceWrapper(R.string.tsr_select_subcategory));
                } else {
                    subCatList.add(model.listCategory.get(position).listSubCategory.get(i - 1).subCategory);
                }
            }
            StringSpinnerAdapter subCategoryAdapter = new StringSpinnerAdapter(subCatList);
            spinner_subcategory.setAdapter(subCategoryAdapter);
        }
    }

    /**
     * Position p shows listSubCategory.get(p - 1) of the current category and overwrites whatever
     * the user typed; position 0 leaves the text alone.
     */
    private void setTextInDescription(int position) {
        if (position != 0) {
            positionSubCategory = position;
            etDescription.setText(model.listCategory.get(positionCategory).listSubCategory.get(position - 1).description);
        }
    }

    /**
     * Checks the category, then the subcategory, then the description, and shows only the first
     * failure. Only an empty description is rejected; a description of spaces passes.
     */
    private void validateData() {
        String description = etDescription.getText().toString();

        if (positionCategory == 0) {
            showError(getStringFromResourceWrapper(R.string.toast_atleast_one_category));
        } else if (positionSubCategory == 0) {
            showError(getStringFromResourceWrapper(R.string.toast_atleast_one_subcategory));
        } else if (description.equalsIgnoreCase("")) {
            showError(getStringFromResourceWrapper(R.string.toast_comment));
        } else {
            makeCallToAPI();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Marks home as checked in the bottom navigation before the normal back handling.
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (success) {
                showError(getStringFromResourceWrapper(R.string.toast_request_already_sent));
            } else {
                validateData();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_it_services, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the singletons would keep calling update on this fragment after its views
        // are gone.
        deleteObserver();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both spinners share this listener, so the source is told apart by its view id.
        if (adapterView.getId() == R.id.spinner_category) {
            setSubCategorySpinner(position);
        } else if (adapterView.getId() == R.id.spinner_subcategory) {
            setTextInDescription(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initViews();
        addObserver();
        makeCallToCategoryAPI();
        AnalyticsTracker.logScreenView(getContext(), ScreenName.SERVICE_REQUESTS.getKey());
    }

    @Override
    public void update(Observable observable, Object o) {
        // The progress bar is hidden for any reply, including a null one, before anything else
        // happens.
        pbITServices.setVisibility(View.GONE);
        if (o == null) {
            showError(getStringFromResourceWrapper(R.string.error));
            return;
        }
        if (observable instanceof CategoryObservable) {
            // Category replies are read as ITRequestCategoryModel; a status of "error" shows the
            // server message and leaves the spinner unchanged.
            model = (ITRequestCategoryModel) o;
            if (model.status.equalsIgnoreCase("error")) {
                showError(model.message);
            } else {
                // Inserting the placeholder into the model itself keeps spinner positions and list
                // indices equal; for example, server categories A and B become [placeholder, A,
                // B], and choosing B is position 2 and listCategory.get(2).
                ITServiceCategoryModel dummyModel = new ITServiceCategoryModel();
                dummyModel.Category = getStringFromResourceWrapper(R.string.tsr_select_category);
                model.listCategory.add(0, dummyModel);
                List<String> catList = new ArrayList<>();
                for (int i = 0; i < model.listCategory.size(); i++)
                    catList.add(model.listCategory.get(i).Category);
                StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(catList);
                spinner_category.setAdapter(categoryAdapter);
            }
        }
        if (observable instanceof ITSubmitObservable) {
            ResponseModel data = (ResponseModel) o;
            showError(data.message);
            // The message of every submit reply is shown; only a status of success, in any letter
            // case, blocks further submits and logs the event.
            if ("success".equalsIgnoreCase(data.status)) {
                success = true;
                configureEventTrack();
            }
        }
    }
}
