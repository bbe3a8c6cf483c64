/*
 * newInstance puts the items and title in the arguments, and onCreate moves them into a
 * MultiSelectViewModel scoped to the sheet. From then on the view model owns the items: the list
 * view is filled from liveItems, and Select reads selectables. The listener lives only in a field,
 * so it has to be set on each sheet instance; when it is null, Select just dismisses.
 */
package com.dalteza.fusionapplication.customview.multiselect

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.binding.MultiselectSheetBinding
import app.text.setItems
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import kotlinx.parcelize.Parcelize

/** A sheet of check boxes; Select hands the whole list, with each box's state, to the listener. */
class MultiSelectBottomSheet : CustomBottomSheet() {

    @Parcelize
    data class Selectable(val id: String, val name: String, val isSelected: Boolean) : Parcelable

    private var listener: ((List<Selectable>) -> Unit)? = null
    private var binding: MultiselectSheetBinding? = null
    private lateinit var viewModel: MultiSelectViewModel

    fun setListener(listener: (List<Selectable>) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MultiSelectViewModel::class.java)
        // Seeds the model only when it is empty, so checks made before the sheet is recreated are
        // not overwritten by the original arguments.
        if (viewModel.selectables.isEmpty()) {
            val args = requireArguments()
            viewModel.setItems(args.getParcelableArrayList<Selectable>(ARG_ITEMS).orEmpty(), args.getString(ARG_TITLE))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheetBinding = MultiselectSheetBinding.inflate(inflater, container, false)
        binding = sheetBinding
        return sheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sheetBinding = binding ?: return
        // Observed with the view's lifecycle, so updates stop in onDestroyView before the binding
        // is dropped.
        viewModel.liveItems.observe(viewLifecycleOwner) { sheetBinding.selectList.setItems(it) }
        sheetBinding.cancelButton.setOnClickListener { dismiss() }
        sheetBinding.selectButton.setOnClickListener {
            // Every item goes to the listener, checked or not; the caller filters by isSelected.
            listener?.invoke(viewModel.selectables)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_ITEMS = "items"
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(items: List<Selectable>, title: String?) = MultiSelectBottomSheet().apply {
            arguments = bundleOf(ARG_ITEMS to ArrayList(items), ARG_TITLE to title)
        }
    }
}
