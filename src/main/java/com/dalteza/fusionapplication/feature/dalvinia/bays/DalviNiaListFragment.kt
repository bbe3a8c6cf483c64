/*
 * Shows the loading bays from LoadingBaysViewModel. Its loadingBaysState drives the refresh
 * spinner, the list and the empty view through handleState, and its selectedBay opens the request
 * form. Bays are fetched when the view is created and on each pull-to-refresh, both times through
 * AppUiUtils.runIfNetworkAvailable. Each success builds a new BaysAdapter over a sorted copy of
 * the items, and each row calls that item's own onClick.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DalviNiaListBinding
import app.network.Resource
import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView
import com.dalteza.fusionapplication.feature.dalvinia.bays.model.DalviNiaAdapterItem
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

/**
 * The loading bays of the building, by name, each with its address and opening hours; a bay that
 * is closed now is dimmed. Tapping a bay opens its request form.
 */
class DalviNiaListFragment : Hilt_DalviNiaListFragment() {

    private val viewModel: LoadingBaysViewModel by viewModels()
    private var binding: DalviNiaListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = DalviNiaListBinding.inflate(inflater, container, false)
        binding = list
        return list.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed in onCreate with the fragment itself as owner, so it is registered once per
        // fragment instance rather than once per view; each emitted bay opens its form.
        viewModel.selectedBay.observe(this) { DalviNiaRequestFragment.newInstance(it).display(requireActivity()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = binding ?: return
        list.dalviNiaRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Tied to the view lifecycle, so the observer is removed with the view, and a recreated
        // view observes again and receives the latest state.
        viewModel.loadingBaysState.observe(viewLifecycleOwner) { handleState(list, it) }
        AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchLoadingBays() }
        list.refreshLayout.setOnRefreshListener {
            AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchLoadingBays() }
        }
    }

    private fun handleState(list: DalviNiaListBinding, state: Resource<List<DalviNiaAdapterItem>>) {
        when (state) {
            is Resource.Loading -> list.refreshLayout.isRefreshing = true
            is Resource.Success -> {
                list.refreshLayout.isRefreshing = false
                list.emptyStateView.visibility = View.GONE
                list.dalviNiaRecyclerView.visibility = View.VISIBLE
                // sortedWith returns a new list, so state.data keeps its own order; on each
                // success the whole adapter is replaced rather than updated.
                list.dalviNiaRecyclerView.adapter = BaysAdapter(state.data.sortedWith(DalviNiaNameOrderComparator()))
            }
            is Resource.Failure -> {
                list.refreshLayout.isRefreshing = false
                list.dalviNiaRecyclerView.visibility = View.GONE
                list.emptyStateView.visibility = View.VISIBLE
                // The title is the failure's message, or the generic something-went-wrong string
                // when the failure has no message.
                list.emptyStateView.setContent(
                    icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_truck),
                    title = state.throwable?.message ?: getStringFromResourceWrapper(R.string.common_something_went_wrong)
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private class BaysAdapter(private val bays: List<DalviNiaAdapterItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(AdjustableImageHeaderView(parent.context, null).apply {
                // Rows are built in code at full width and content height, with no layout
                // inflation.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bay = bays[position]
            val row = holder.itemView as AdjustableImageHeaderView
            row.setHeaderImageUrl(bay.name, bay.address, bay.enabledIconResId, bay.openingHoursText)
            // Example: a bay whose isAvailable is false is drawn at half opacity but still gets
            // the click listener below.
            row.alpha = if (bay.isAvailable) 1f else 0.5f
            // Set on every bind, so a recycled row calls the onClick of the bay now bound to it.
            row.setOnClickListener { bay.onClick() }
        }

        override fun getItemCount() = bays.size
    }

    companion object {
        @JvmStatic
        fun newInstance() = DalviNiaListFragment()
    }
}
