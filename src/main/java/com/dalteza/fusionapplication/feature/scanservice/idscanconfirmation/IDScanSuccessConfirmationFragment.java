/*
 * Shows the visitor returned by a successful scan, with name, company, building, photo and recent
 * visits, and lets the operator pick a party size from 1 to 50 and grant access. onCreate reads
 * the scanner model from the arguments and wires a grant interactor and presenter around it. The
 * fragment implements the presenter's view, so the presenter can toggle the button, show loading
 * or alerts, and pop back to the scanner after a grant.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.repository.ScanLocationRepository;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerModel;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.RecentVisitsModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

import app.spinner.StringSpinnerAdapter;

import java.util.ArrayList;

public class IDScanSuccessConfirmationFragment extends CbreFragment implements GrantAccessPresenter.ConfirmationView {

    /**
     * Model passed in through newInstance. It supplies both the displayed visitor details and the
     * location, PIN and QR code sent with the grant.
     */
    private IDScannerModel scannerModel;
    private GrantAccessPresenter presenter;
    private GrantAccessInteractor interactor;
    private CustomButton submitButton;
    /**
     * Upper bound of the party-size choices; the spinner lists every whole number from 1 up to
     * this value, which gives 50 entries.
     */
    private static int MAX_PEOPLE_ALLOWED = 50;

    public static IDScanSuccessConfirmationFragment newInstance(IDScannerModel scannerModel) {

        Bundle args = new Bundle();
        // The key is the model class's canonical name, the same key onCreate uses to read the
        // model back.
        args.putSerializable(IDScannerModel.class.getCanonicalName(), scannerModel);

        IDScanSuccessConfirmationFragment fragment = new IDScanSuccessConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scannerModel = (IDScannerModel) getArguments().getSerializable(IDScannerModel.class.getCanonicalName());
        }
        // These are built once per fragment instance rather than per view, so they outlive a
        // recreated view.
        interactor = new GrantAccessInteractor(new ScanLocationRepository(), scannerModel);
        presenter = new GrantAccessPresenter(this, interactor);
    }

    @Override
    public void onDestroy() {
        // A grant answered after the screen is gone reaches no one.
        interactor.setListener(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_scan_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ThemeModel themeModel = cbreConfig.getThemeModel();

        FrameLayout bannerImage = view.findViewById(R.id.frame_banner);
        // The theme's banner height overrides the layout only when it is positive; zero or a
        // negative value keeps the layout's own height, and the cast drops any fraction.
        if (themeModel.banner_image_height > 0) {
            bannerImage.getLayoutParams().height = (int) themeModel.banner_image_height;
        }

        //spinner logic
        Spinner numPeopleSpinner = view.findViewById(R.id.spinner_num_people);

        ArrayList<String> numPeopleList = new ArrayList<>();
        // Entries are the strings "1" to "50". The click handler parses the selected one back to
        // an int, so the list must hold only digit strings.
        for (int currentNum = 1; currentNum <= MAX_PEOPLE_ALLOWED; currentNum++) {
            numPeopleList.add(String.valueOf(currentNum));
        }

        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(numPeopleList);
        numPeopleSpinner.setAdapter(spinnerAdapter);

        //Name
        CustomTextView customerName = view.findViewById(R.id.customer_name);
        customerName.setText(scannerModel.personName);

        //Company
        CustomTextView customerCompany = view.findViewById(R.id.customer_company);
        customerCompany.setText(scannerModel.personCompany);

        //Building
        CustomTextView customerBuilding = view.findViewById(R.id.customer_building);
        customerBuilding.setText(scannerModel.personBuilding);

        //Head Image
        ImageView headImage = view.findViewById(R.id.head_image);
        if (ValidationUtils.isNotBlank(scannerModel.avatar)) // Picasso refuses an empty path: a user without a photo
            Picasso
                    .get()
                    .load(scannerModel.avatar)
                    .into(headImage);

        //Recent Visits List
        StringBuilder visitsToDisplay;
        CustomTextView recentVisitsList = view.findViewById(R.id.recent_visits_list);
        // Each visit becomes one line: its date text, then the alone wording when exactly one
        // person came, or the party wording plus a space and the count otherwise. remainingVisits
        // counts down so a newline follows every line but the last; three visits give two newlines
        // and no trailing break.
        if (ValidationUtils.hasItems(scannerModel.recentVisits)) {
            visitsToDisplay = new StringBuilder();
            int remainingVisits = scannerModel.recentVisits.size();
            for(RecentVisitsModel currentRepeatVisitor : scannerModel.recentVisits) {
                if(currentRepeatVisitor.numberPeople == 1) {
                    visitsToDisplay.append(currentRepeatVisitor.dateTimePretty);
                    visitsToDisplay.append(getStringFromResourceWrapper(R.string.id_scanner_visits_alone));
                } else {
                    visitsToDisplay.append(currentRepeatVisitor.dateTimePretty);
                    visitsToDisplay.append(getStringFromResourceWrapper(R.string.id_scanner_visits_party));
                    visitsToDisplay.append(" ").append(currentRepeatVisitor.numberPeople);
                }

                remainingVisits--;
                if(remainingVisits != 0) {
                    visitsToDisplay.append("\n");
                }
            }
            recentVisitsList.setText(visitsToDisplay);
            // Visibility is set only in this branch; the else branch changes the text alone, so
            // whether the no-visits text shows depends on the view's visibility in the layout.
            recentVisitsList.setVisibility(View.VISIBLE);
        } else {
            recentVisitsList.setText(getStringFromResourceWrapper(R.string.id_scanner_no_recent_visits));
        }

        //submit button
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(v -> {
            // The selected item is one of the strings from numPeopleList, parsed here into the
            // party size sent with the grant.
            presenter.submitGrant(Integer.parseInt((String) numPeopleSpinner.getSelectedItem()));
        });
    }

    @Override
    public void disableGrantAccessButton() {
        // Called by the presenter just before the grant request goes out.
        submitButton.setEnabled(false);
    }

    @Override
    public void enableGrantAccessButton() {
        // A failed grant can be submitted again.
        submitButton.setEnabled(true);
    }

    @Override
    public void displayAlert(String message) {
        // On a failed grant the message comes from the error response and can be null.
        AppUiUtils.showMessageDialog(getContext(), message);
    }

    @Override
    public void navigateBackToScannerScreen() {
        // Pops the most recent back-stack transaction synchronously. This returns to the scanner
        // only if showing this screen was that transaction.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.popBackStackImmediate();
    }
}
