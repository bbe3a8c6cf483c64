/*
 * Shows a list of taxi stands loaded by TaxisViewModel, with a loading/empty state view and
 * pull-to-refresh. Both LiveData observers are registered in onCreate on the fragment's own
 * lifecycle, and the state handler writes to the binding, which exists only between onCreateView
 * and onDestroyView. onViewCreated starts the first fetch when the network is available, and a
 * swipe starts a refresh fetch that keeps the current list on screen. Tapping a stand makes the
 * view model publish its stream URL, which opens a TaxiWebViewFragment.
 */
package com.dalteza.fusionapplication.feature.taxi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.binding.TaxisBinding
import app.network.Resource
import app.text.bindItems
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.feature.taxi.model.TaxiStandAdapterItem
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class TaxisFragment : Hilt_TaxisFragment() {

    companion object {
        @JvmStatic
        fun newInstance(screenTitle: String, navigation: String): TaxisFragment {
            return TaxisFragment().apply {
                arguments = bundleOf(
                    "screenTitle" to screenTitle,
                    "navigation" to navigation)
            }
        }
    }

    private var _binding: TaxisBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView, since _binding is
     * null there.
     */
    private val binding get() = _binding!!

    private val viewModel: TaxisViewModel by viewModels()

    /**
     * Logs TAXI_OPENED with the "navigation" argument as the MENU_HOMPAGE parameter; without
     * arguments the event is logged with an empty bundle.
     */
    private fun configureEventTrack() {
        val bundle = Bundle()
        arguments?.let {
            bundle.putString(
                EventParameter.MENU_HOMPAGE.key,
                it.getString("navigation")
            )
        }
        AnalyticsTracker.logEvent(
            context = requireContext(),
            eventName = EventName.TAXI_OPENED.key,
            params = bundle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each URL emission builds and displays a new web view fragment for that stream.
        viewModel.stateLiveData.observe(this) { handleState(it) }
        viewModel.urlLiveData.observe(this) { TaxiWebViewFragment.newInstance(it).display(requireActivity()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TaxisBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Maps each Resource state to a screen: Success binds the list, Loading shows a progress
     * placeholder and Failure shows the error placeholder.
     */
    private fun handleState(state: Resource<List<TaxiStandAdapterItem>>) {
        when (state) {
            is Resource.Success -> handleData(state.data)
            is Resource.Loading -> with(binding.emptyStateView) {
                visibility = View.VISIBLE
                setContent(
                    icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_building_empty_state),
                    title = getStringFromResourceWrapper(R.string.common_loading),
                    progress = true
                )
            }
            is Resource.Failure -> handleError(state.throwable)
        }
    }

    private fun handleData(list: List<TaxiStandAdapterItem>) {
        // The placeholder is hidden even when the list is empty, so an empty result shows a blank
        // list.
        binding.emptyStateView.visibility = View.GONE

        binding.taxiList.bindItems(list)
        // Stops the swipe spinner that a refresh started.
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Shows the "no taxis" placeholder, stops any swipe spinner and logs the cause, which may be
     * null.
     */
    private fun handleError(e: Throwable?) {
        with(binding.emptyStateView) {
            visibility = View.VISIBLE

            setContent(
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_notice),
                title = getStringFromResourceWrapper(R.string.taxi_empty_state_title),
                subtitle = getStringFromResourceWrapper(R.string.taxi_empty_state_subtitle)
            )
        }

        binding.swipeRefresh.isRefreshing = false
        Timber.e(e)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // First load passes no refresh flag, so the view model emits Loading; with no network
        // nothing is fetched and the screen keeps its initial state.
        AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchTaxiStands() }
        binding.swipeRefresh.setOnRefreshListener {
            // Refresh passes true, so the list stays visible while the swipe spinner runs.
            AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchTaxiStands(true) }
        }
        binding.taxiList.addItemDecoration(SpacingItemDecoration(includeEdge = true))

        arguments?.let {
            val title = it.getString("screenTitle")
            // The toolbar keeps its existing title when no "screenTitle" argument was given.
            if (title != null) {
                cbreToolbar.setTitle(title)
            }

        }

        AnalyticsTracker.logScreenView(
            context = requireContext(),
            screenName = ScreenName.MOTHER_APP.key
        )

        configureEventTrack()
    }
}
