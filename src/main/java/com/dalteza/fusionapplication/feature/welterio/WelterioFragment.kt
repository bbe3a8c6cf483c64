/*
 * Credentials screen whose list comes from the onListItems of WelterioViewModel. onCreate makes
 * the view model through its factory and observes it with the fragment as owner, so results that
 * arrive without a view are dropped by the null binding. An NfcObserver on the fragment's
 * lifecycle feeds the NFC state back into the view model.
 */
package com.dalteza.fusionapplication.feature.welterio

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import adapter.ItemBinder
import app.binding.WelterioAccessBinding
import app.network.Resource
import app.text.bindItems
import app.text.startActionSafely
import app.welterio.WelterioViewModelFactory
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.utility.NfcObserver

/** The welterio_access screen: the credentials list of [WelterioViewModel], with its NFC warning. */
class WelterioFragment : CbreFragment() {

    private var binding: WelterioAccessBinding? = null
    private lateinit var viewModel: WelterioViewModel

    companion object {
        @JvmStatic
        fun newInstance() = WelterioFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider gives back the same instance while this fragment's scope lasts, so the
        // factory builds it only once.
        viewModel = ViewModelProvider(
            this, WelterioViewModelFactory(ResourceProviderImpl.getInstance(), AppContextHolder.getInstance())
        ).get(WelterioViewModel::class.java)
        // A failure only hides the loading indicator; the list keeps whatever it had.
        viewModel.onListItems.observe(this) { state ->
            when (state) {
                is Resource.Success -> {
                    hideLoading()
                    // The item list is cast unchecked to list items.
                    binding?.credentialsList?.bindItems(state.data as List<ItemBinder<*>>)
                }
                is Resource.Loading -> showLoading()
                is Resource.Failure -> hideLoading()
            }
        }
        // Each onNfcSettings event opens the system NFC settings screen.
        viewModel.onNfcSettings.observe(this) { context?.startActionSafely(Settings.ACTION_NFC_SETTINGS) }
        lifecycle.addObserver(NfcObserver(requireContext(), viewModel::setNfcState))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WelterioAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
