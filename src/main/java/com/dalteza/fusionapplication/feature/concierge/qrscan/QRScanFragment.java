/*
 * Dialog that shows a QR code image loaded from a URL, with a button that dismisses it.
 * getInstance stores the URL in the fragment's arguments and onCreate reads it back, so the URL
 * comes from the arguments bundle rather than from fields set by the caller. onViewCreated then
 * loads that URL into the image view with Picasso.
 */
package com.dalteza.fusionapplication.feature.concierge.qrscan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

public class QRScanFragment extends DialogFragment {

    /**
     * Stays null when the fragment has no arguments, for example when created without getInstance.
     */
    private String qrCodeUrl;
    private static final String QR_CODE_KEY = "QR_CODE_KEY";

    /**
     * Use this factory rather than the constructor so the URL reaches onCreate through the
     * arguments bundle.
     */
    public static QRScanFragment getInstance(String qrCodeUrl) {
        Bundle args = new Bundle();
        args.putString(QR_CODE_KEY, qrCodeUrl);
        QRScanFragment fragment = new QRScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            qrCodeUrl = args.getString(QR_CODE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qr_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomButton btnDismiss = view.findViewById(R.id.btn_dismiss);
        // The dismiss button closes the dialog.
        btnDismiss.setOnClickListener(v -> {
            dismiss();
        });

        ImageView qrScanImage = view.findViewById( R.id.qr_image);
        // Picasso fetches the image asynchronously, so the view may appear before the QR code
        // does.
        Picasso.get().load(qrCodeUrl).into(qrScanImage);
    }
}
