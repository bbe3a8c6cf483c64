package com.dalteza.fusionapplication.feature.dalvinia.bays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DalviNiaListBinding
import app.network.Resource
import com.dalteza.fusionapplication.feature.dalvinia.bays.model.DalviNiaAdapterItem
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import timber.log.Timber

/**
 * The building's loading bays, by name; an open bay opens its request form.
 */
class DalviNiaListFragment : Hilt_DalviNiaListFragment() {
    private var _binding: DalviNiaListBinding? = null
    private val binding: DalviNiaListBinding get() = _binding!!

    private val viewModel: LoadingBaysViewModel by viewModels()
    private val adapter = BayAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DalviNiaListBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingBaysState.observe(this) { handleState(it) }
        viewModel.selectedBay.observe(this) {
            DalviNiaRequestFragment.newInstance(it, arguments?.getString("title")).display(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dalviNiaRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.dalviNiaRecyclerView.adapter = adapter
        AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchLoadingBays() }
        binding.refreshLayout.setOnRefreshListener {
            AppUiUtils.runIfNetworkAvailable(requireContext()) { viewModel.fetchLoadingBays() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun handleState(state: Resource<List<DalviNiaAdapterItem>>) {
        val binding = _binding ?: return
        when (state) {
            is Resource.Loading -> binding.refreshLayout.isRefreshing = true
            is Resource.Success -> {
                binding.refreshLayout.isRefreshing = false
                binding.emptyStateView.visibility = View.GONE
                binding.dalviNiaRecyclerView.visibility = View.VISIBLE
                adapter.items = state.data.sortedWith(DalviNiaNameSortComparator())
            }
            is Resource.Failure -> {
                binding.refreshLayout.isRefreshing = false
                binding.dalviNiaRecyclerView.visibility = View.GONE
                binding.emptyStateView.visibility = View.VISIBLE
                binding.emptyStateView.setContent(
                    icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_truck),
                    title = state.throwable?.message
                )
                Timber.e(state.throwable)
            }
        }
    }

    /** One row a bay: its name, address and opening hours; a closed bay is dimmed and not tappable. */
    private class BayAdapter : RecyclerView.Adapter<BayAdapter.Holder>() {
        var items: List<DalviNiaAdapterItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
            val name = TextView(row.context)
            val address = TextView(row.context)
            val hours = TextView(row.context)

            init {
                row.orientation = LinearLayout.VERTICAL
                row.addView(name)
                row.addView(address)
                row.addView(hours)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.name
            holder.address.text = item.address
            holder.hours.text = item.openingHoursText
            holder.row.alpha = if (item.isAvailable) 1f else 0.5f
            holder.row.setOnClickListener { if (item.isAvailable) item.onClick() }
        }
    }

    companion object {
        @JvmStatic
        fun create(title: String?) = DalviNiaListFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }
}
