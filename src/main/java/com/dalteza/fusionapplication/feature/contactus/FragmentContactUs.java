/*
 * Shows a contact-us bottom sheet with cancel, email and phone rows. onCreateDialog inflates the
 * layout into mContentLayout and only then calls initializeControls, which reads that field to
 * attach listeners and fill the labels. The email and phone rows share onClick, which branches on
 * the clicked view id to launch an email chooser or hand the number to ExternalLinkUtils.
 */
package com.dalteza.fusionapplication.feature.contactus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.london.fenchurch.R;

import app.text.ContextExtensionsKt;

/**
 * Purpose : {@link FragmentContactUs} class responsible to show the screen elements on UI.
 */
public class FragmentContactUs extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Holds the inflated sheet layout; it is null until onCreateDialog runs.
     */
    private View mContentLayout;
    /**
     * Shared resource provider used for every label and contact value in this sheet.
     */
    private ResourceProviderImpl resourceWrapper = ResourceProviderImpl.getInstance();

    //method to initialize the Controls
    private void initializeControls(final BottomSheetDialog dialog) {
        View btnCancel;
        btnCancel = mContentLayout.findViewById(R.id.btn_cancel);
        // Cancels the same dialog instance passed in from onCreateDialog.
        btnCancel.setOnClickListener(v -> dialog.cancel());

        CustomTextView textEmail;
        textEmail = mContentLayout.findViewById(R.id.tvEmail);
        // The label is a prefix string and the address, joined by one space; onClick reads the
        // address from the same resource.
        textEmail.setText(resourceWrapper.getString(R.string.contactus_email_dummy) + " " + resourceWrapper.getString(R.string.contactus_email_ID));
        textEmail.setOnClickListener(this);

        CustomTextView textPhone;
        textPhone = mContentLayout.findViewById(R.id.tvPhone);
        textPhone.setText(resourceWrapper.getString(R.string.contactus_phone_dummy) + " " + resourceWrapper.getString(R.string.contactus_phone_number));
        textPhone.setOnClickListener(this);

    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentContactUs() {
    }

   /*
   static method to get the instance of this fragment
    */
    public static FragmentContactUs newInstance() {
        return new FragmentContactUs();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvEmail) {
            String emailId = resourceWrapper.getString(R.string.contactus_email_ID);
            Intent emailIntent = AppUiUtils.createEmailIntent(emailId);
            // The chooser opens only when some app can handle the email intent; otherwise the tap
            // does nothing.
            if (ContextExtensionsKt.canResolveIntent(emailIntent, requireContext()))
                startActivity(Intent.createChooser(emailIntent, resourceWrapper.getString(R.string.title_email_chooser)));
        } else if (id == R.id.tvPhone) {
            // Only the raw phone number resource is passed; ExternalLinkUtils builds and launches
            // the intent.
            ExternalLinkUtils.openIntentIfAvailable(getActivity(), resourceWrapper.getString(R.string.contactus_phone_number));
        }

    }
    //method to initialize the dialog box by calling initializeControls
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast works because BottomSheetDialogFragment's onCreateDialog creates a
        // BottomSheetDialog.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mContentLayout = View.inflate(getContext(), R.layout.fragment_contact_us, null);
        dialog.setContentView(mContentLayout);
        // This must follow the inflation, because initializeControls looks up its views in
        // mContentLayout.
        initializeControls(dialog);
        return dialog;
    }
}
