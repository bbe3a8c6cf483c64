/*
 * Shows a bottom sheet whose list is filled from ProxySettingsViewModel: onViewCreated asks the
 * view model to build the items, and the state observer registered in onCreate pushes a successful
 * list into the RecyclerView. The contact button's callback fires reloadEvent, which this sheet
 * answers by sending diagnostics through ProxyManager, first requesting storage write permission
 * if it is missing. Observers use the fragment's own lifecycle, so they outlive each view; binding
 * is null between views, and updates arriving then are dropped.
 */
package com.dalteza.fusionapplication.feature.proxy.settings

import adapter.ItemBinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.binding.MobileAccessSettingsBinding
import app.network.Resource
import app.text.ViewUtils
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class ProxySettingsBottomSheet : Hilt_ProxySettingsBottomSheet() {
    companion object {
        fun create() = ProxySettingsBottomSheet()
    }

    /**
     * Set only between onCreateView and onDestroyView; every use goes through safe calls, so
     * callbacks arriving while no view exists do nothing.
     */
    private var binding: MobileAccessSettingsBinding? = null
    private val viewModel: ProxySettingsViewModel by viewModels()

    lateinit var storagePermissionResult: ActivityResultLauncher<String>

    private fun handleData(data: List<ItemBinder<*>>) {
        binding?.settingsList?.let { recyclerView ->
            ViewUtils.setItems(recyclerView, data)
        }
    }

    private fun handleError(errorMessage: String?) {
        errorMessage?.let { Timber.d(it) }
    }

    /**
     * Loading leaves the list as it is; a failure is only logged, never shown to the user.
     */
    private fun handleState(state: Resource<List<ItemBinder<*>>>) {
        when (state) {
            is Resource.Success -> {
                handleData(state.data)
            }
            is Resource.Loading -> {}
            is Resource.Failure -> {
                handleError(state.throwable?.localizedMessage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.state.observe(this) {
            handleState(it)
        }

        // A value already held when observing started belongs to an earlier instance of the sheet.
        var skipHeldValue = viewModel.reloadEvent.value != null
        viewModel.reloadEvent.observe(this) {
            if (skipHeldValue) {
                skipHeldValue = false
                return@observe
            }
            sendFeedback()
        }

        // Registered in onCreate because AndroidX requires registration before the fragment is
        // started; a denied request sends nothing.
        storagePermissionResult = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                ProxyManager.sendDiagnostics(requireActivity())
            }
        }
    }

    private fun sendFeedback() {
        // With permission already granted the diagnostics go out at once; otherwise they wait for
        // the launcher result registered in onCreate.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ProxyManager.sendDiagnostics(requireActivity())
        } else {
            storagePermissionResult.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MobileAccessSettingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so each new view gets a freshly built item list.
        viewModel.loadItems()
        binding?.closeBtn?.setOnClickListener {
            dismiss()
        }
    }
}
