/*
 * Shows the user's loading bay requests in a list, with pull-to-refresh, a details dialog for a
 * selected request and a confirmation step before a request is cancelled. The observers registered
 * in onCreate drive the screen. requestsState switches between a loading placeholder, the list and
 * an error placeholder. actionEvent opens the cancel dialog, and its primary action asks the view
 * model to cancel the request. cancelResult then shows a loader or the error state, or records an
 * analytics event and opens a confirmation screen. dateFormats, read in onCreate, and title, read
 * from the arguments in onViewCreated, are used later to build the cancellation texts.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.dalteza.fusionapplication.feature.dalvinia.requestdetails.RequestDetailsDialogFragment
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import app.binding.DalviNiaListBinding
import app.dalvinia.BayRequestAdapterItem
import app.network.Resource
import app.text.applyBoldSpan
import app.text.submitList
import timber.log.Timber
import java.util.Locale

class MyBayRequestsFragment : Hilt_MyBayRequestsFragment() {
    private var _binding: DalviNiaListBinding? = null
    private var title: String? = null
    /**
     * Non-null view of _binding, which onCreateView assigns; reading it before then throws a
     * NullPointerException.
     */
    private val binding: DalviNiaListBinding get() = _binding!!

    private val viewModel: MyBayRequestsViewModel by viewModels()
    /**
     * Day format settings from the app session config, passed to DateTimeUtil.getDayFormat
     * whenever a request date is shown in a cancellation message; it may be null.
     */
    private var dateFormats: DateFormats? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DalviNiaListBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is read before the observers below are registered, so it is already set by the time
        // any cancellation text is built.
        dateFormats = AppUiUtils.getAppSession(requireContext()).appConfig.dateFormats

        // The fragment itself is the lifecycle owner, so each observer is registered once per
        // fragment instance rather than once per view. LiveData only delivers values while the
        // fragment is at least started, which comes after its view exists.
        viewModel.requestsState.observe(this) {
            handleState(it)
        }
        // A null tap event is one already handled, and opens nothing.
        viewModel.actionEvent.observe(this) {
            // The return leaves only this lambda, not onCreate.
            cancelRequest(it ?: return@observe)
        }
        viewModel.selectedEvent.observe(this) {
            displayRequest(it ?: return@observe)
        }
        viewModel.cancelResult.observe(this) {
            handleCancellation(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.dalviNiaRecyclerView.addItemDecoration(
            SpacingItemDecoration()
        )

        // The first fetch goes through runIfNetworkAvailable, and a pull-to-refresh requests it
        // the same way.
        AppUiUtils.runIfNetworkAvailable(requireContext()) {
            viewModel.fetchMyRequests()
        }

        // Set by create(); used only as the toolbar title of the cancellation confirmation screen.
        title = arguments?.getString("title")

        binding.refreshLayout.setOnRefreshListener {
            AppUiUtils.runIfNetworkAvailable(requireContext()) {
                viewModel.fetchMyRequests()
            }
        }
    }

    /**
     * Loading shows a progress placeholder, Success shows the list, and Failure shows the error
     * placeholder.
     */
    private fun handleState(state: Resource<*>) {
        when (state) {
            is Resource.Loading -> {
                with(binding.emptyStateView) {
                    visibility = View.VISIBLE
                    setContent(
                        icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_building_empty_state),
                        title = getStringFromResourceWrapper(R.string.common_loading),
                        subtitle = null,
                        button = null,
                        progress = true,
                        clickListener = null
                    )
                }
            }

            is Resource.Success -> {
                // The refresh spinner is stopped only on Success or Failure, so a pull-to-refresh
                // keeps spinning while the fetch is still loading.
                binding.refreshLayout.isRefreshing = false
                // The Resource is star-projected, so the list type is cast here; generic erasure
                // means only the List itself is checked at this point.
                val data = state.data as List<BayRequestAdapterItem>
                handleData(data)
            }

            is Resource.Failure -> {
                binding.refreshLayout.isRefreshing = false
                handleError(state.throwable)
            }
        }
    }

    /**
     * Hides the placeholder that the Loading or Failure state left visible and hands the items to
     * the recycler view's submitList extension.
     */
    private fun handleData(bayList: List<BayRequestAdapterItem>) {
        binding.emptyStateView.visibility = View.GONE
        binding.dalviNiaRecyclerView.visibility = View.VISIBLE
        binding.dalviNiaRecyclerView.submitList(bayList)
    }

    /**
     * Used for both a failed fetch and a failed cancellation, so a failed cancel also hides the
     * list behind the error placeholder.
     */
    private fun handleError(error: Throwable?) {
        hideLoading()
        binding.dalviNiaRecyclerView.visibility = View.GONE
        binding.emptyStateView.visibility = View.VISIBLE
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_truck)
        val title = getStringFromResourceWrapper(R.string.loading_bay_requests_empty_state_title)
        val subTitle = getStringFromResourceWrapper(R.string.loading_bay_requests_empty_state_subtitle)
        binding.emptyStateView.setContent(
            icon = icon,
            title = title,
            subtitle = subTitle,
            button = null,
            progress = false,
            clickListener = null
        )
        Timber.e(error)
    }

    private fun displayRequest(bayRequest: BayRequest) {
        RequestDetailsDialogFragment.newInstance(bayRequest).show(parentFragmentManager, null)
    }

    /**
     * Builds the question shown before cancelling. The stored date is parsed as yyyy-MM-dd in the
     * US locale and reformatted with the configured day format in the device locale; orEmpty turns
     * a failed conversion into an empty string.
     */
    private fun cancelRequest(bayRequest: BayRequest) {
        val date = DateTimeUtil.convertDateFormat(
            inputValue = bayRequest.date,
            inputPattern = "yyyy-MM-dd",
            inputLocale = Locale.US,
            outputPattern = DateTimeUtil.getDayFormat(dateFormats),
            outputLocale = Locale.getDefault()
        ).orEmpty()
        val displayMessage = SpannableString(
            getStringFromResourceWrapper(
                R.string.loading_bay_cancellation_question,
                bayRequest.dalviNia.name,
                date
            )
        )
        // Each bold span starts at the first occurrence of the value in the formatted message and
        // covers that value's length.
        displayMessage.applyBoldSpan(
            displayMessage.indexOf(bayRequest.dalviNia.name),
            bayRequest.dalviNia.name.length
        )
        displayMessage.applyBoldSpan(displayMessage.indexOf(date), date.length)

        CbreModalDialog.createWithActions(
            title = getStringFromResourceWrapper(R.string.loading_bay_cancel_request),
            text = displayMessage,
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_event_cancel_alert),
            actionTitle = getStringFromResourceWrapper(R.string.loading_bay_cancel_request),
            closeTitle = getStringFromResourceWrapper(R.string.loading_bay_keep_request),
            cancelable = true,
            listener = object : CbreModalDialog.ActionListener {
                // Only the primary action cancels; the close action, titled as keeping the
                // request, just dismisses the dialog.
                override fun onPrimary() {
                    viewModel.cancelRequest(bayRequest)
                }
            }
        ).show(parentFragmentManager, null)
    }

    /**
     * Handles the view model's response to the cancel request started from the dialog in
     * cancelRequest.
     */
    private fun handleCancellation(cancelState: Resource<*>) {
        when (cancelState) {
            is Resource.Success -> {
                hideLoading()
                // The successful result carries the cancelled request, which supplies the
                // analytics identifiers and the confirmation text.
                val bayRequest = cancelState.data as BayRequest
                val dalviNia = bayRequest.dalviNia

                // The nullable fragment context is passed through as it is.
                AnalyticsTracker.trackEvent(
                    context = context,
                    eventName = EventName.LOADING_BAY_REQUEST_CANCELLED.key,
                    category = EventCategory.LOADING_BAY.key,
                    itemId = "${dalviNia.id}",
                    properties = mapOf(
                        EventParameter.LOADING_BAY_ID.key to "${dalviNia.id}",
                        EventParameter.LOADING_BAY_NAME.key to dalviNia.name
                    )
                )

                // Same date conversion and bolding as in cancelRequest, this time applied to the
                // confirmation wording.
                val date = DateTimeUtil.convertDateFormat(
                    inputValue = bayRequest.date,
                    inputPattern = "yyyy-MM-dd",
                    inputLocale = Locale.US,
                    outputPattern = DateTimeUtil.getDayFormat(dateFormats),
                    outputLocale = Locale.getDefault()
                ).orEmpty()
                val displayMessage = SpannableString(
                    getStringFromResourceWrapper(
                        R.string.loading_bay_cancellation_confirmed,
                        bayRequest.dalviNia.name,
                        date
                    )
                )
                displayMessage.applyBoldSpan(
                    displayMessage.indexOf(bayRequest.dalviNia.name),
                    bayRequest.dalviNia.name.length
                )
                displayMessage.applyBoldSpan(displayMessage.indexOf(date), date.length)

                val model = ConfirmationScreenModel(
                    imageRes = R.drawable.ic_event_cancel_cross,
                    toolbarTitle = title ?: getStringFromResourceWrapper(R.string.loading_bay_car_park),
                    title = null,
                    subtitle = getStringFromResourceWrapper(R.string.loading_bay_status_cancelled),
                    subtitleColor = R.color.status_cancelled,
                    prompt = displayMessage.toString(),
                    ctaText = getStringFromResourceWrapper(R.string.loading_bay_view_requests),
                    dismissText = getStringFromResourceWrapper(R.string.loading_bay_view_listings),
                )

                // The confirmation screen is shown on the hosting activity rather than through
                // this fragment's manager.
                ConfirmationFragment.newInstance(model).display(requireActivity())
            }

            is Resource.Loading -> {
                showLoading()
            }

            is Resource.Failure -> {
                handleError(cancelState.throwable)
            }
        }
    }

    companion object {
        /**
         * Puts title in the arguments Bundle under the same "title" key that onViewCreated reads.
         * Because fragment arguments are restored when the fragment is recreated, the title
         * survives that too.
         */
        fun create(
            title: String?,
        ): MyBayRequestsFragment {
            val fragment: MyBayRequestsFragment = MyBayRequestsFragment()
            val args = Bundle()

            args.putString("title", title)

            fragment.arguments = args
            return fragment
        }
    }
}
