/*
 * Shows the proxy cards that ProxyCardsViewModel supplies and turns the view model's one-shot
 * events into system actions. onCreate subscribes to the card state and the events, and it ties
 * the location and Bluetooth observers to the fragment lifecycle. The view is inflated into a
 * binding and given list spacing and a settings menu. Each resume refreshes the cards, rechecks
 * location permission (which can start BLE services) and installs a reader error listener on
 * ProxyManager, and onPause removes it again. Card state arrives as a Resource: loading shows the
 * spinner and any partial list, success replaces the list, and failure only logs.
 */
package com.dalteza.fusionapplication.feature.proxy.cards

import adapter.ItemBinder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.ListItem
import androidx.fragment.app.viewModels
import databinding.ProxyCardsBinding
import app.network.Resource
import com.dalteza.fusionapplication.utility.ListUtils
import app.text.enableBluetooth
import app.text.openLocationSettings
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.dalteza.fusionapplication.feature.proxy.settings.ProxySettingsBottomSheet
import com.dalteza.fusionapplication.utility.BluetoothObserver
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.LocationServicesObserver
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import reader.ReaderErrorListener
import timber.log.Timber

@AndroidEntryPoint
class ProxyCardsFragment : Hilt_ProxyCardsFragment() {
    /**
     * Set in onCreateView. Every use goes through ?. so a call made while no view exists does
     * nothing.
     */
    private var binding: ProxyCardsBinding? = null

    private val viewModel: ProxyCardsViewModel by viewModels()

    companion object {
        fun newInstance() = ProxyCardsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Passes false so the fragment manager attaches the root to the container itself.
        binding = ProxyCardsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            ListUtils.addSpacing(binding.cardsList, SpacingItemDecoration(includeEdge = true))

            binding.header.setMenuIcon(R.drawable.ic_settings_cog)
            binding.header.setOnMenuClickListener {
                val sheet = ProxySettingsBottomSheet.create()
                sheet.show(parentFragmentManager, null)
            }
        }

        checkLocationPermission()
    }

    /**
     * The three cases are exclusive. With no basic permission, the warning is shown and BLE is not
     * started. With basic permission but no background grant, the background warning is shown and
     * BLE still starts if enabled. For example, on API 28 basic permission alone counts as
     * background, so the warning is cleared.
     */
    private fun checkLocationPermission() {
        val hasBasicPermission = ExternalLinkUtils.hasAnyLocationPermission(requireContext())
        // Background location only needs a separate grant from Android 10 (Q) on
        val hasBackgroundGranted = hasBasicPermission && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ExternalLinkUtils.hasBackgroundLocation(requireContext()))

        when {
            !hasBasicPermission -> {
                viewModel.onLocationServiceStateChanged(R.string.mobile_access_location_warning)
            }
            !hasBackgroundGranted -> {
                viewModel.onLocationServiceStateChanged(R.string.mobile_access_location_bg_warning)

                if (ProxyManager.isEnabled(requireContext())) {
                    ProxyManager.startBleServices(requireContext())
                }
            }
            else -> {
                viewModel.onLocationServiceStateChanged(null)

                if (ProxyManager.isEnabled(requireContext())) {
                    ProxyManager.startBleServices(requireContext())
                }
            }
        }
    }

    /**
     * Kept as a field so the same instance is installed on each resume. Closing the modal opens
     * the trouble-registering screen with the failing reader's model and serial number.
     */
    private val errorListener = ReaderErrorListener { readerError ->
        CbreModalDialog.create(
            displayMode = CbreModalDialog.DisplayMode.MOBILE_ACCESS_ERROR,
            actionListener = object : CbreModalDialog.ActionListener {
                override fun onClose() {
                    MobileAccessTroubleRegisteringFragment
                        .newInstance(
                            readerError.model,
                            readerError.serialNumber,
                            getStringFromResourceWrapper(R.string.mobile_access_contact_support),
                        )
                        .display(requireActivity())
                }
            },
        )
            .show(parentFragmentManager, null)
    }

    override fun onResume() {
        super.onResume()
        // Refresh comes first, then the permission recheck, which may restart BLE services, and
        // only then the error listener.
        viewModel.refresh()
        checkLocationPermission()
        ProxyManager.setSignalSetting(errorListener)
    }

    override fun onPause() {
        super.onPause()
        // Replaces the listener with null so reader errors raised while paused do not open dialogs
        // from this fragment.
        ProxyManager.setSignalSetting(null)
    }

    /**
     * The when is used as an expression, so the Loading branch can yield null through let. The
     * value is never read.
     */
    private fun handleState(state: Resource<List<ItemBinder<*>>>): Unit? =
        when (state) {
            is Resource.Success -> {
                handleData(state.data)
            }

            is Resource.Loading -> {
                showLoading()
                // The partial list is shown while the spinner stays visible.
                state.partialData?.let { data -> binding?.cardsList?.let { ListUtils.setItems(it, data) } }
            }

            is Resource.Failure -> handleError(state.throwable?.localizedMessage)
        }

    private fun handleData(data: List<ItemBinder<*>>) {
        hideLoading()
        binding?.cardsList?.let { ListUtils.setItems(it, data) }
    }

    /**
     * The error is only logged, at debug level; nothing is shown to the user and a null message is
     * dropped.
     */
    private fun handleError(error: String?) {
        hideLoading()
        if (error != null) {
            Timber.d(error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers are registered in onCreate with the fragment as owner, so they outlive
        // individual views. This is why the handlers reach the binding through null checks.
        viewModel.cards.observe(this) { state -> handleState(state) }
        // A null event is a tap already handled, and opens nothing.
        viewModel.bleSettingsEvent.observe(this) {
            it ?: return@observe; (context ?: return@observe).enableBluetooth()
        }

        viewModel.locationPermissionEvent.observe (this) {
            it ?: return@observe; ExternalLinkUtils.requestLocationPermission(requireActivity())
        }

        viewModel.locationSettingsEvent.observe(this) {
            it ?: return@observe; (context ?: return@observe).openLocationSettings()
        }

        // Each observer follows the fragment lifecycle and forwards location or Bluetooth state
        // changes to the view model.
        lifecycle.addObserver(LocationServicesObserver(requireContext(), viewModel::onLocationPermissionChanged))
        lifecycle.addObserver(BluetoothObserver(requireContext(), viewModel::onBleStateChanged))

        viewModel.contactSupportEvent.observe(this) {
            it ?: return@observe
            // Unlike the reader error path, there is no reader here, so a fixed request name is
            // passed in place of a model.
            MobileAccessTroubleRegisteringFragment
                .newInstance(
                    "requestProxyAccess",
                    errorMessage = getStringFromResourceWrapper(R.string.mobile_access_contact_support),
                )
                .display(requireActivity())
        }
    }
}
