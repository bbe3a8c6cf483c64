package com.dalteza.fusionapplication.customview

import android.content.ContentValues
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.london.fenchurch.R
import app.binding.ImageSelectionSheetBinding
import app.text.getUris
import fragment.startActivityForResult
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Provides a bottom sheet with two options.
 * Option1: Gallery   - Let's image selection from gallery
 * Option2: Camera    - Opens the camera to click image and uses capture image.
 * @field selectionListener ResultCallback - Callback to handle the response after
 */
class ImageSelectionBottomSheet : CustomBottomSheet() {

    /**
     * ViewBinding
     */
    private var _binding: ImageSelectionSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val sharedPrefWrapper: AppPreferences by lazy { AppPreferences(requireContext()) }

    /**
     * Simple callback
     */
    private var selectionListener: ResultCallback? = null

    /**
     * For passing the [SelectMode] for the gallery.
     */
    private var selectMode: SelectMode = SelectMode.SINGLE

    /**
     * Adds the photo to the gallery with scan broadcast for sdk below 29
     */
    private fun addPhotoToGalleryLegacy(uri: Uri, file: File) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            mediaScanIntent.data = uri
            context?.sendBroadcast(mediaScanIntent)
        }

        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg")) { _, _ -> }
    }

    /**
     * Adds the photo to the gallery in the isPending in sdk 29 and above
     */
    private fun addPhotoToGalleryScoped(uri: Uri) {
        val contentValues = ContentValues().apply {
            // Pending rows are hidden from other apps until IS_PENDING is 0.
            put(MediaStore.Images.Media.IS_PENDING, 0)
        }
        context?.contentResolver?.update(uri, contentValues, null, null)
    }

    /**
     * Request for Camera permission, if denied show Camera permission is deny.
     *
     */
    private fun checkCameraPermissions() {
        val activity = activity ?: return
        // When storage permission is not needed, the camera opens straight away with no request.
        if (ExternalLinkUtils.needsStoragePermission(activity)) {
            // True only when all three flags were stored, meaning the permissions were already
            // requested once from this sheet.
            val hadPermission = sharedPrefWrapper.getFlag(android.Manifest.permission.CAMERA) == true && sharedPrefWrapper.getFlag(android.Manifest.permission.READ_EXTERNAL_STORAGE) == true && sharedPrefWrapper.getFlag(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == true
            if (hadPermission) {
                // When the permissions were requested before and are still missing, a dialog is
                // shown instead of requesting again.
                if (!ExternalLinkUtils.hasCameraOrStoragePermission(activity)) {
                    //Show permission call dialog for camera
                    ExternalLinkUtils.showPermissionDialog(
                        activity,
                        getStringFromResourceWrapper(R.string.permission_required),
                        SpannableString(getStringFromResourceWrapper(R.string.permission_required_message)),
                        getStringFromResourceWrapper(R.string.settings),
                        getStringFromResourceWrapper(R.string.cancel)
                    )
                } else {
                    //Request for camera permission
                    requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE), 323
                    )
                }
            } else {
                //Request for camera permission
                requestPermissions(
                    arrayOf(android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE), 323
                )
                // The flags are stored right after the first request, so later taps take the
                // branch above.
                sharedPrefWrapper.setFlag(android.Manifest.permission.CAMERA, true)
                sharedPrefWrapper.setFlag(android.Manifest.permission.READ_EXTERNAL_STORAGE, true)
                sharedPrefWrapper.setFlag(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
            }
        } else dispatchTakePictureIntent()
    }
    /**
     * Creates the file for saving the Photo for sdk below 29
     * Returns the file of Type [File]
     */
    private fun createImageLegacy(): File? {
        // Public DCIM directory; null here means no file and no capture.
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) ?: return null

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The 15-character timestamp is the prefix, which meets createTempFile's three-character
        // minimum. A generated number is appended before ".jpg", so two shots in the same second
        // get different files.
        return File.createTempFile(timeStamp, ".jpg", storageDir)
    }

    /**
     * Creates the file for saving the Photo for sdk 29 and above
     * Returns the uri of type [Uri]
     */
    private fun createImageScoped(): Uri? {
        // The timestamp plus ".jpg" gives a 19-character display name.
        val imageName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + ".jpg"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            // RELATIVE_PATH needs API 29; this method is reached only from the Q-and-above path.
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/${getStringFromResourceWrapper(co.rallaro.sdk.R.string.app_name)}")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") // Set the MIME type
            put(MediaStore.Images.Media.IS_PENDING, 0)
        }
        val uri = MediaStore.Images.Media.getContentUri("external")
        // Null when the sheet has no context or the insert fails; the caller then launches
        // nothing.
        return context?.contentResolver?.insert(uri, values)
    }

    /**
     * Creates the intent to fetch the content type
     */
    private fun dispatchGalleryIntent() {
        val galleryIntent = Intent().apply {
            type = "image/*"
            // Multiple selection is offered only in MULTI mode.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectMode == SelectMode.MULTI)
            action = Intent.ACTION_GET_CONTENT
        }
        //Launch the intent for Result
        startActivityForResult(galleryIntent, onResult = { _, value ->
            val uri = value.data

            if (value.clipData != null) {
                // With clipData, every picked URI is passed on, or an empty list if none are read.
                // The listener is always called, with an empty list when nothing came back.
                selectionListener?.onResult(value.clipData?.getUris() ?: arrayListOf<Uri>())
            } else {
                if (uri != null) {
                    selectionListener?.onResult(arrayListOf(uri))
                } else {
                    selectionListener?.onResult(arrayListOf<Uri>())
                }
            }
            dismiss()
        })
    }

    /**
     * Creates the capture intent and captures image
     */
    private fun dispatchTakePictureIntent() {
        // Q is API 29; from there the photo goes through MediaStore instead of a public file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dispatchTakePictureIntentScoped()
        } else {
            dispatchTakePictureIntentLegacy()
        }
    }

    /**
     * Creates the capture intent and captures image for sdk below 29
     */
    private fun dispatchTakePictureIntentLegacy() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->

            val photoFile: File? = try {
                createImageLegacy()
            } catch (ex: IOException) {
                Timber.e(ex)
                null
            }
            // If the file could not be created, no intent is launched and the sheet stays open.
            photoFile?.also {
                // The authority must match the FileProvider declared for the app. The camera app
                // gets a content URI rather than a file path.
                val photoURI: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.london.fenchurch.provider",
                    it,
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                //Launch the intent for Result
                startActivityForResult(
                    takePictureIntent,
                    onResult = { value, _ ->
                        if (value) {
                            // The scan is given both the content URI and the absolute path of the
                            // same file.
                            addPhotoToGalleryLegacy(photoURI, it)
                            selectionListener?.onResult(arrayListOf(photoURI))
                        }
                        dismiss()
                    },
                )
            }
        }
    }

    /**
     * Creates the capture intent and captures image for sdk 29 and above
     */
    private fun dispatchTakePictureIntentScoped() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            val photoURI: Uri? = createImageScoped()
            photoURI?.also {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                //Launch the intent for Result
                startActivityForResult(
                    takePictureIntent,
                    onResult = { value, _ ->
                        if (value) {
                            addPhotoToGalleryScoped(it)
                            selectionListener?.onResult(arrayListOf(it))
                        } else {
                            context?.contentResolver?.delete(it, null, null)
                        }
                        dismiss()
                    },
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        //Inflation of ViewBinding of the View.
        _binding = ImageSelectionSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //Good practice to null the _binding
        _binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 323 must match the request code used in checkCameraPermissions. The permission state is
        // checked again instead of reading grantResults.
        if (requestCode == 323) {
            // needsStoragePermission returning false is taken as all permissions granted. On
            // denial nothing happens and the sheet stays open.
            val hasPermission = !ExternalLinkUtils.needsStoragePermission(requireContext())
            if (hasPermission) {
                //call take picture intent when permission is granted
                dispatchTakePictureIntent()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.galleryButton.setOnClickListener {
            //Dispatch gallery intent
            dispatchGalleryIntent()
        }

        binding.cameraButton.setOnClickListener {

            //Check camera permissions
            checkCameraPermissions()
        }

    }

    companion object {
        /**
         * Creates the instances of [ImageSelectionBottomSheet]
         */
        @JvmStatic
        fun newInstance(
            selectionListener: ResultCallback?,
            selectMode: SelectMode,
        ): ImageSelectionBottomSheet {
            val sheet = ImageSelectionBottomSheet()
            // The listener and mode are set only through newInstance; mode defaults to SINGLE.
            sheet.selectionListener = selectionListener
            sheet.selectMode = selectMode
            return sheet
        }
    }
}
