/*
 * Runs a modal progress dialog that uploads batches of images one after another and reports each
 * step to a listener. uploadFiles stores the job list and starts the first batch. uploadBatch
 * records that batch's id, reads each Uri into bytes after downscaling it, and hands the bytes to
 * UploadViewModel. The state LiveData, observed from onCreate, delivers each result to
 * handleState: a Success moves on to the next batch or finishes, and a Failure goes to the
 * listener. uploadFiles needs viewModel, which is only set in onCreate.
 */
package com.dalteza.fusionapplication.feature.upload

import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.binding.UploadProgressBinding
import app.network.Resource
import app.text.saveBitmapToUri
import app.text.scaleBitmap
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import timber.log.Timber
import java.io.BufferedInputStream

class UploadProgressDialog : CbreDialogFragment() {

    private var _binding: UploadProgressBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, where _binding is null.
     */
    private val binding get() = _binding!!

    var listener: UploadListener? = null
    lateinit var viewModel: UploadViewModel
    /**
     * Each pair is an upload id and the Uris in that batch. Stays uninitialised until uploadFiles
     * runs, which handleState checks for.
     */
    private lateinit var filesToUpload: List<Pair<String, List<Uri>>>
    private var currentIndex = 0
    /**
     * Id of the batch in flight, reported to onData and onCancel.
     */
    private var currentUploadId: String = ""

    companion object {
        fun newInstance() = UploadProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this, UploadViewModelFactory(UploadRepository())).get(UploadViewModel::class.java)
        viewModel.getState().observe(this, this::handleState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = UploadProgressBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCanceledOnTouchOutside(false)

        /**
         * Set progress bar color
         */
        val theme = AppUiUtils.getCbreConfig(requireContext()).theme ?: ThemeModel()
        // SRC_ATOP tints the indeterminate drawable with the theme's lightColor. A default
        // ThemeModel is used when the config has no theme.
        binding.progressBar.indeterminateDrawable.setColorFilter(PorterDuffColorFilter(theme.lightColor, PorterDuff.Mode.SRC_ATOP))
        binding.progressBar.scaleY = 3f

        binding.cancelButton.setOnClickListener {
            viewModel.cancelUpload()
            // Cancelling reports the id of the batch that was running.
            listener?.onCancel(currentUploadId)
        }
    }

    /**
     * A Success is ignored until uploadFiles has set the job list.
     */
    private fun handleState(state: Resource<List<Long>>) {
        when (state) {
            is Resource.Success -> if (::filesToUpload.isInitialized) handleData(state.data)
            is Resource.Loading -> {}
            is Resource.Failure -> handleError(state.throwable?.localizedMessage)
        }
    }

    private fun handleError(message: String?) {
        message?.let {
            Timber.d(message)
        }

        // Falls back to a generic resource string when the failure carried no message.
        listener?.onError(message ?: getStringFromResourceWrapper(R.string.common_something_went_wrong))
    }

    private fun handleData(data: List<Long>) {
        listener?.onData(currentUploadId, data)

        // With 3 batches, the first success makes the index 1, which is below 3, so batch 1
        // starts. After the third success the index is 3, so onComplete fires.
        currentIndex++
        if (currentIndex < filesToUpload.size) {
            val nextFileToUpload = filesToUpload[currentIndex]
            uploadBatch(nextFileToUpload.first, nextFileToUpload.second)
        } else {
            // All batches uploaded
            listener?.onComplete()
        }
    }

    /**
     * uploadJobs must not be empty, because index 0 is read directly.
     */
    fun uploadFiles(uploadJobs: List<Pair<String, List<Uri>>>) {
        this.filesToUpload = uploadJobs
        currentIndex = 0
        uploadBatch(uploadJobs[0].first, uploadJobs[0].second)
    }

    /**
     * Returns null when the resolver gives no stream. The stream is wrapped only if it is not
     * already buffered, and use closes it.
     */
    private fun toByteArray(uri: Uri): ByteArray? {
        return requireContext().contentResolver.openInputStream(uri)?.let {
            (it as? BufferedInputStream ?: BufferedInputStream(it, DEFAULT_BUFFER_SIZE)).use { stream ->
                stream.readBytes()
            }
        }
    }

    private fun uploadBatch(uploadId: String, uris: List<Uri>) {
        currentUploadId = uploadId
        // mapNotNull drops Uris that could not be read, so fewer byte arrays than Uris may be
        // sent.
        viewModel.uploadImages(uris.mapNotNull { toByteArray(resizeIfNecessary(it)) })
    }

    fun resizeIfNecessary(uri: Uri) : Uri {
        context?.contentResolver?.openInputStream(uri).use { image ->
            val bmOptions = BitmapFactory.Options()
            // Returns the original Uri when the stream cannot be decoded, and also when saving the
            // scaled bitmap yields null. The caller therefore always gets a Uri to read. use
            // closes the stream.
            val bitmap = BitmapFactory.decodeStream(image, null, bmOptions) ?: return uri
            val scaled = bitmap.scaleBitmap(2000)
            return scaled.saveBitmapToUri(requireContext()) ?: uri
        }
    }

    interface UploadListener {
        fun onError(message: String)
        fun onCancel(uploadId: String)
        fun onData(uploadId: String, data: List<Long>)
        fun onComplete()
    }
}
