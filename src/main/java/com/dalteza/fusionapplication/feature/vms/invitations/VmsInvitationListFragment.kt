/*
 * Lists the user's visitor invitations and opens the form for new ones, all driven by the info
 * LiveData of VmsInvitationsViewModel. load asks for invitations and visitor settings, both when
 * the view is first created and on pull to refresh, and handleInfo redraws the screen from each
 * Resource. Tapping an invitation goes through selectedInvite and needs the settings from a
 * successful info; so does the create button.
 */
package com.dalteza.fusionapplication.feature.vms.invitations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.binding.VmsInvitationsListBinding
import app.network.Resource
import app.text.bindItems
import com.dalteza.fusionapplication.feature.vms.invitationdetails.VmsInvitationDetailsFragment
import com.dalteza.fusionapplication.feature.vms.request.VmsRequestFragment
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Visitor management (action visitor_management): the user's invitations, each opening its
 * details, and a button that starts a new invitation once the building's visitor settings are in.
 */
@AndroidEntryPoint
class VmsInvitationListFragment : Hilt_VmsInvitationListFragment() {

    private var _binding: VmsInvitationsListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; handleInfo reads _binding instead,
     * because the observers outlive the view.
     */
    private val binding get() = _binding!!

    private val viewModel: VmsInvitationsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner, so updates may come while there is no view.
        viewModel.info.observe(this) { handleInfo(it) }
        // A successful info without settings, or any other state, means the tap opens nothing.
        viewModel.selectedInvite.observe(this) { invite ->
            viewModel.info.value?.let { (it as? Resource.Success)?.data?.settings }?.let { settings ->
                VmsInvitationDetailsFragment.newInstance(invite, settings).display(requireActivity())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VmsInvitationsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString(EXTRA_TITLE)
        // A null title leaves the toolbar title as it was.
        title?.let { cbreToolbar?.setTitle(it) }
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun load() {
        viewModel.loadInvitations()
        viewModel.loadVisitorSettings()
    }

    private fun handleInfo(resource: Resource<VmsInvitationsViewModel.VmsInfo>) {
        val binding = _binding ?: return
        // Loading leaves the refresh spinner as it is; success and failure both stop it.
        when (resource) {
            is Resource.Loading -> showLoading()
            is Resource.Success -> {
                hideLoading()
                binding.swipeRefresh.isRefreshing = false
                // Null data means an empty list. An empty list still hides the empty-state view,
                // which only failures show.
                val invitations = resource.data?.invitations.orEmpty()
                binding.emptyStateView.visibility = View.GONE
                binding.invitationsList.bindItems(invitations)
                val settings = resource.data?.settings
                // The listener is replaced on each success and keeps that success's settings; with
                // none, the button stays disabled.
                binding.createNewButton.isEnabled = settings != null
                binding.createNewButton.setOnClickListener {
                    settings?.let { VmsRequestFragment.newInstance(title = arguments?.getString(EXTRA_TITLE), settings = it).display(requireActivity()) }
                }
            }
            is Resource.Failure -> {
                hideLoading()
                binding.swipeRefresh.isRefreshing = false
                binding.emptyStateView.visibility = View.VISIBLE
                // subtitle is the error's message and may be null.
                binding.emptyStateView.setContent(
                    icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_visitor_card_error),
                    title = getStringFromResourceWrapper(R.string.common_something_went_wrong),
                    subtitle = resource.throwable?.message
                )
            }
        }
    }

    companion object {
        private const val EXTRA_TITLE = "title"

        @JvmStatic
        fun newInstance(title: String?) = VmsInvitationListFragment().apply {
            arguments = bundleOf(EXTRA_TITLE to title)
        }
    }
}
