/*
 * Shows the Gallagher settings as a list in a bottom sheet. Rows come from
 * GallagherSettingsViewModel: loadItems is called on each view creation and the result arrives
 * through getUiState. Only a Success state fills the list, keeping the ListItem entries.
 */
package com.dalteza.fusionapplication.feature.gallagher.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.ListItem
import app.binding.MobileAccessSettingsBinding
import app.network.Resource
import app.text.ViewUtils
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The Gallagher settings sheet: the rows of [GallagherSettingsViewModel]. */
class GallagherSettingsBottomSheet : BottomSheetDialogFragment() {

    private var binding: MobileAccessSettingsBinding? = null
    /**
     * Built directly instead of through ViewModelProvider, so each new instance of this sheet,
     * including one recreated after rotation, starts with its own view model.
     */
    private val viewModel = GallagherSettingsViewModel(ResourceProviderImpl.getInstance())

    companion object {
        fun newInstance() = GallagherSettingsBottomSheet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once with the fragment as owner, so updates are delivered only from onStart,
        // after onViewCreated has set the binding. Loading and Failure states leave the list as it
        // was.
        viewModel.getUiState().observe(this) { state ->
            if (state is Resource.Success) {
                ViewUtils.setItems(binding?.settingsList, state.data.filterIsInstance<ListItem>())
            }
        }
    }

    /** Opens fully expanded, as SpacesFilterSheet does, so that the Bluetooth sensitivity buttons are on screen. */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply { behavior.state = BottomSheetBehavior.STATE_EXPANDED }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MobileAccessSettingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.closeBtn?.setOnClickListener { dismiss() }
        // Called on every view creation, so a recreated view loads the rows again.
        viewModel.loadItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding on view destruction stops a late update from touching a dead list;
        // setItems then gets null.
        binding = null
    }
}
