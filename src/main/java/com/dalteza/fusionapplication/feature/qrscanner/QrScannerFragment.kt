/*
 * Runs a scan-and-submit round trip. The scanner activity is launched when the view is first
 * created, its answer arrives in onActivityResult, and a code that was read goes to the view model
 * while a loader shows. The view model answers through its result LiveData, observed from
 * onCreate, and handleResult closes the screen on success or shows the error message. A cancelled
 * or empty scan closes the screen without any request.
 */
package com.dalteza.fusionapplication.feature.qrscanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.QrScannerFragmentBinding
import app.network.Resource
import com.google.zxing.integration.android.IntentIntegrator
import dagger.hilt.android.AndroidEntryPoint

/**
 * QR scanner (action qr_scanner, deep link 133): opens the camera scanner, sends the access code
 * it reads to the server, which opens the door, and closes with the server's answer.
 */
@AndroidEntryPoint
class QrScannerFragment : Hilt_QrScannerFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: QrScannerFragmentBinding? = null
    private val binding get() = _binding!!

    private val viewModel: QrScannerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed from onCreate with the fragment as owner, so it is registered once per fragment
        // instance rather than once per view.
        viewModel.result.observe(this) { handleResult(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = QrScannerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only when there is no saved state, so a recreated fragment does not launch the
        // scanner a second time.
        if (savedInstanceState == null) startActivityForResult(IntentIntegrator(requireActivity()).createScanIntent(), IntentIntegrator.REQUEST_CODE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("The scanner answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // parseActivityResult gives null for a request code that is not the scanner's, so such
        // results go to the default handling.
        if (scanResult == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val contents = scanResult.contents
        // Needs both RESULT_OK and non-null contents; a cancel or an empty read just closes the
        // screen.
        if (resultCode == Activity.RESULT_OK && contents != null) {
            onScanResult(contents)
        } else {
            onBackPressed()
        }
    }

    /** Sends the code read by the scanner; the answer comes back through the view model. */
    fun onScanResult(contents: String) {
        showLoading()
        viewModel.onScanSuccess(contents)
    }

    private fun handleResult(resource: Resource<String>) {
        // The loader is hidden for every state and shown again only for Loading.
        hideLoading()
        when (resource) {
            is Resource.Success -> onBackPressed()
            is Resource.Failure -> showError(resource.throwable?.message)
            is Resource.Loading -> showLoading()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = QrScannerFragment()
    }
}
