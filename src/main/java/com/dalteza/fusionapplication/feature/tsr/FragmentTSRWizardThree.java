/*
 * Walks the user through taking one photo for a request and then hands the raw captured bytes on
 * to the fourth wizard step. The arguments written by newInstance are read back in onViewCreated,
 * before the buttons are wired. The yes button drives a two-stage cycle kept in yesPressed. At
 * stage 0 it checks the camera permission and opens a live preview. At stage 1 it takes a picture,
 * and the callback decodes, rotates and shows that picture while keeping the undecoded bytes in
 * dataByte. The no button always moves on and carries dataByte, which is null if no picture was
 * taken.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

/**
 * This screen is used to capture the picture
 **/

public class FragmentTSRWizardThree extends CbreFragment implements View.OnClickListener {

    private String strFrom, category_id, subcategory_id;
    private TSRFormModel tsrFormModel;
    private ThemeModel themeModel;
    private CustomTextView btnYes, btnNo;
    private Camera camera;
    private ImageView ivImage;
    /**
     * Stage of the yes button. 0 means no preview is open. 1 means a preview is live and the next
     * tap captures. showCamera sets it to 1 only after a camera has opened.
     */
    private int yesPressed = 0;
    private Bitmap bitmap = null;
    private CardView cvCamera, cvImage;
    /**
     * Bytes of the last capture, passed unchanged to the fourth step. It stays null until a
     * picture arrives.
     */
    private byte[] dataByte;
    private int tenantPosition;
    /**
     * Passed as the JPEG callback of takePicture, so data holds compressed image bytes. They are
     * stored as they are in dataByte, and only the decoded copy is rotated for display. If
     * decoding fails, the cards and button labels stay as they were, but dataByte still holds the
     * bytes.
     */
    private Camera.PictureCallback pictureCallback = (data, camera) -> {
        dataByte = data;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            showError("Captured image is empty");
        } else {
            bitmap = getResizedBitmap(bitmap);
            ivImage.setImageBitmap(bitmap);
            cvCamera.setVisibility(View.GONE);
            cvImage.setVisibility(View.VISIBLE);
            // Relabels the no button so that, once a photo is on screen, the same tap that would
            // have skipped the photo now continues with it.
            btnNo.setText(getStringFromResourceWrapper(R.string.next));
        }
    };

    public FragmentTSRWizardThree() {
    }

    /**
     * Packs the choices from the previous step into arguments, under the same keys that
     * getDataFromIntent reads, so the fragment can be recreated with them.
     */
    public static FragmentTSRWizardThree newInstance(String from, String category_id, String subcategory_id, int tenant_position, TSRFormModel tsrFormModel) {
        FragmentTSRWizardThree fragmentTSRWizardThree = new FragmentTSRWizardThree();
        Bundle args = new Bundle();
        args.putString("strFrom", from);
        args.putString("category_id", category_id);
        args.putString("subcategory_id", subcategory_id);
        args.putParcelable(TSRFormModel.class.getName(), tsrFormModel);
        args.putInt("tenant_position", tenant_position);
        fragmentTSRWizardThree.setArguments(args);
        return fragmentTSRWizardThree;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_wizard_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDataFromIntent();
        initControls();
        AnalyticsTracker.logScreenView(getContext(), ScreenName.TSR_WIZARD_3.getKey());
    }

    private void getDataFromIntent() {
        Bundle args = requireArguments();
        tsrFormModel = args.getParcelable(TSRFormModel.class.getName());
        themeModel = cbreConfig.getThemeModel();
        strFrom = args.getString("strFrom");
        // This is the position that was selected in the tenant spinner of the previous step. That
        // spinner has its prompt row at position 0, so this is not a tenant id.
        tenantPosition = args.getInt("tenant_position");
        category_id = args.getString("category_id");
        subcategory_id = args.getString("subcategory_id");
    }

    private void initControls() {
        View view = requireView();
        btnYes = view.findViewById(R.id.btnYes);
        // Color.parseColor throws IllegalArgumentException for a theme colour string it cannot
        // parse.
        AppUiUtils.setGradientColor(btnYes, Color.parseColor(themeModel.mobilePositive));
        btnYes.setOnClickListener(this);
        btnNo = view.findViewById(R.id.btnNo);
        AppUiUtils.setGradientColor(btnNo, Color.parseColor(themeModel.mobileNegative));
        btnNo.setOnClickListener(this);
        ivImage = view.findViewById(R.id.ivImage);
        cvCamera = view.findViewById(R.id.cvCamera);
        cvImage = view.findViewById(R.id.cvImage);
    }

    private void askForPermission() {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, this only asks for it and does not open the preview.
            // yesPressed stays 0, so the next yes tap goes through this check again.
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    1
            );
        } else {
            CheckForCamera();
        }
    }

    /**
     * Sets the capture label before opening the preview. The label changes even if the camera then
     * fails to open, and in that case yesPressed stays 0.
     */
    public void CheckForCamera() {
        btnYes.setText(getStringFromResourceWrapper(R.string.capture_photo));
        showCamera();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnYes) {
            if (yesPressed == 0) {
                askForPermission();
            } else if (yesPressed == 1) {//Take Picture
                // takePicture delivers its result later through pictureCallback. The stage is
                // reset at once, so the next yes tap goes back through the permission check and
                // opens a fresh preview.
                camera.takePicture(null, null, pictureCallback);
                yesPressed = 0;
            }

        } else if (view.getId() == R.id.btnNo) {
            // This moves on whether or not a photo exists. Without one, the fourth step receives a
            // null dataByte.
            startFourthWizard();
        }
    }

    private Bitmap getResizedBitmap(Bitmap bm) {
        Bitmap resizedBitmap = null;
        // Example: a 4000 by 3000 capture gives a ratio of about 1.33, so it is turned 90 degrees
        // into a 3000 by 4000 image. A portrait or square image has a ratio of 1 or below and is
        // returned as it is.
        float aspectRatio = (float) bm.getWidth() / (float) bm.getHeight();
        if (aspectRatio > 1) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            resizedBitmap = bitmap;
        }
        return resizedBitmap;
    }


    /**
     * Camera.open returns the first back-facing camera, or null when there is none. Any exception
     * it throws is printed and also becomes null, so showCamera has one case to report.
     */
    private Camera checkDeviceCamera() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCamera;
    }

    /**
     * Each call replaces the preview view in cameraPreviewLayout, which releases the camera the
     * earlier one held, and switches the cards from the photo back to the camera.
     */
    private void showCamera() {
        FrameLayout preview = requireView().findViewById(R.id.cameraPreviewLayout);
        cvCamera.setVisibility(View.VISIBLE);
        cvImage.setVisibility(View.GONE);
        preview.removeAllViews();
        camera = checkDeviceCamera();
        if (camera == null) {
            showError("Camera is not available");
            return;
        }
        TSRCameraPreview mPreview = new TSRCameraPreview(getContext(), camera);
        preview.addView(mPreview);
        // This is reached only once the preview has been added, so a stage-1 tap always has an
        // open camera to capture from.
        yesPressed = 1;
    }

    private void startFourthWizard() {
        FragmentTSRWizardFour f = FragmentTSRWizardFour.newInstance(strFrom, tenantPosition, category_id, subcategory_id, dataByte, tsrFormModel);
        f.display(requireActivity());
    }
}
