/*
 * Shows the Gallagher credentials screen: it renders the view model's item list and turns the view
 * model's one-shot events into navigation, settings screens or permission requests. onCreate
 * builds the view model, subscribes to its streams with the fragment as lifecycle owner, and
 * attaches observers that push Bluetooth, NFC and location-services state into it. The view
 * binding exists only between onCreateView and onDestroyView. Each resume restarts polling and
 * re-evaluates location permission, which decides the warning shown and whether scanning is
 * updated.
 */
package com.dalteza.fusionapplication.feature.gallagher.credentials

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import adapter.ItemBinder
import app.binding.GallagherCredentialsBinding
import app.network.Resource
import app.text.addDecoration
import app.text.bindItems
import app.text.enableBluetooth
import app.text.openLocationSettings
import app.text.startActionSafely
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment
import com.dalteza.fusionapplication.feature.gallagher.settings.GallagherSettingsBottomSheet
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.utility.BluetoothObserver
import com.dalteza.fusionapplication.utility.LocationServicesObserver
import com.dalteza.fusionapplication.utility.NfcObserver
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.mellarel.security.mobileaccess.BluetoothScanMode
import com.london.fenchurch.R
import gallagher.GallagherManager
import gallagher2.GallagherCredentialsViewModelFactory
import timber.log.Timber

class GallagherCredentialsFragment : CbreFragment() {
    /**
     * Assigned in onCreate, before any observer, onViewCreated or onResume reads it.
     */
    lateinit var viewModel: GallagherCredentialsViewModel

    /**
     * Null outside the view's lifetime, so every binding?. call does nothing once the view is
     * destroyed.
     */
    private var binding: GallagherCredentialsBinding? = null

    private var screenTitle: String? = null

    companion object {
        /**
         * The title goes in under the "title" key, is read back in onViewCreated into screenTitle,
         * and is passed on to the registration screen; a null title leaves the toolbar title as
         * the layout sets it.
         */
        fun newInstance(title: String?): GallagherCredentialsFragment {
            val fragment = GallagherCredentialsFragment()
            fragment.arguments = bundleOf("title" to title)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this, GallagherCredentialsViewModelFactory(resourceWrapper, AppContextHolder.getInstance())).get(GallagherCredentialsViewModel::class.java)

        // The fragment, not its view, is the owner, so results can arrive while no view exists;
        // handleState then only changes loading state, because binding is null.
        viewModel.items.observe(this) { result -> handleState(result) }

        // A null event is a tap already handled, and opens nothing.
        viewModel.bleWarning.observe(this) { it ?: return@observe; newAccess() }

        viewModel.locationServicesWarning.observe(this) { it ?: return@observe; context?.enableBluetooth() }

        viewModel.nfcWarning.observe(this) { it ?: return@observe; context?.startActionSafely(Settings.ACTION_NFC_SETTINGS) }

        viewModel.locationPermissionWarning.observe(this) { it ?: return@observe; contactSupport() }

        viewModel.nfcSettingsPrompt.observe(this) { it ?: return@observe; ExternalLinkUtils.requestLocationPermission(requireActivity()) }

        viewModel.blePermissionPrompt.observe(this) { it ?: return@observe; context?.openLocationSettings() }

        // Each observer follows the fragment's lifecycle and reports device state changes through
        // the given view model callback.
        lifecycle.addObserver(LocationServicesObserver(requireContext(), viewModel::updateLocationServices))
        lifecycle.addObserver(BluetoothObserver(requireContext(), viewModel::setBleState))
        lifecycle.addObserver(NfcObserver(requireContext(), viewModel::setNfcState))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GallagherCredentialsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Permission is rechecked on every resume, since it may have changed in system settings
        // while the screen was hidden.
        viewModel.startPolling()
        checkLocationPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.credentialsList?.addDecoration(SpacingItemDecoration(includeEdge = true))

        binding?.toolbar?.setMenuIcon(R.drawable.ic_settings_cog)
        binding?.toolbar?.setOnMenuClickListener {
            // The sheet is shown through parentFragmentManager with no tag.
            GallagherSettingsBottomSheet.newInstance().show(parentFragmentManager, null)
        }

        screenTitle = arguments?.getString("title")
        screenTitle?.let {
            binding?.toolbar?.setTitle(it)
        }

        // Together with onResume, this check runs twice when the screen first appears.
        checkLocationPermission()
    }

    private fun newAccess() {
        GallagherRegistrationFragment.newInstance(screenTitle).display(requireActivity())
    }

    private fun contactSupport() {
        MobileAccessTroubleRegisteringFragment.newInstance("requestGallagherAccess",
            errorMessage = getStringFromResourceWrapper(R.string.mobile_access_contact_support)).display(requireActivity())
    }

    private fun checkLocationPermission() {
        // True only on Android 10 (Q) or later, with a scan mode other than FOREGROUND_ONLY and no
        // background location; e.g. a Q device with only foreground location and a non-foreground
        // scan mode gets the background warning.
        val missingBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && GallagherManager.scanMode != BluetoothScanMode.FOREGROUND_ONLY
                && !ExternalLinkUtils.hasBackgroundLocation(requireContext())

        // Order matters: having no location permission at all outranks missing background access,
        // and scanning is updated only when some location permission exists.
        when {
            !ExternalLinkUtils.hasAnyLocationPermission(requireContext()) -> viewModel.updateLocationPermission(R.string.mobile_access_location_warning)
            missingBackground -> {
                viewModel.updateLocationPermission(R.string.mobile_access_location_bg_warning)
                GallagherManager.updateScanning(requireActivity().application)
            }
            else -> {
                // Null clears the warning.
                viewModel.updateLocationPermission(null)
                GallagherManager.updateScanning(requireActivity().application)
            }
        }
    }

    /**
     * Hides loading before binding, so the spinner is gone even when the list is empty.
     */
    private fun handleData(data: List<ItemBinder<*>>) {
        hideLoading()
        binding?.credentialsList?.bindItems(data)
    }

    /**
     * Failures are logged at debug level only; the list keeps whatever items it last showed.
     */
    private fun handleError(errorMessage: String?) {
        hideLoading()

        errorMessage?.let {
            Timber.d(it)
        }
    }

    private fun handleState(state: Resource<List<ItemBinder<*>>>) {
        // Success data is cast to the list type before binding; Loading shows the spinner, and
        // Failure passes on the throwable's localized message, which may be null.
        when (state) {
            is Resource.Success -> handleData(state.data as List<ItemBinder<*>>)
            is Resource.Loading -> showLoading()
            is Resource.Failure -> handleError(state.throwable?.localizedMessage)
        }
    }
}
