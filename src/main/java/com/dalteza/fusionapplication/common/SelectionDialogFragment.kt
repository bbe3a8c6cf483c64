/*
 * Shows a dialog that lists Selection options as rows and highlights the row at selectedIndex.
 * create sets the options, the preselected index and the listener directly on the instance, not
 * through arguments. onViewCreated builds one SelectionRow per option and passes the rows to the
 * recycler view. Tapping a row calls the dialog's own onSelection with that position, which
 * forwards it to selectionListener and then dismisses. A dialog recreated from saved state
 * dismisses itself in onCreate, because those fields are not restored.
 */
package com.dalteza.fusionapplication.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.ItemBinder
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.binding.SelectionDialogBinding
import app.binding.SelectionRowBinding
import app.text.setItems
import app.text.setOptionalText
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.london.fenchurch.R

class SelectionDialogFragment : CbreDialogFragment(), SelectionListener {

    //Private properties
    private var _binding: SelectionDialogBinding? = null
    private var optionsList = listOf<Selection>()
    /**
     * -1 highlights no row, because row positions start at 0.
     */
    private var selectedIndex = -1
    private val binding get() = _binding!!

    //Public properties
    var selectionListener: SelectionListener? = null

    companion object {
        fun create(optionsList: List<Selection>, selectedIndex: Int, selectionListener: SelectionListener?): SelectionDialogFragment {
            return SelectionDialogFragment().apply {
                this.optionsList = optionsList
                this.selectedIndex = selectedIndex
                this.selectionListener = selectionListener
            }
        }
    }

    //Inner classes
    inner class SelectionRow(val title: String, val subtitle: String?, val listener: SelectionListener) : ItemBinder<ViewBinding>() {
        private var label = title
        override var layoutId = R.layout.row_selection

        override fun bindItem(binding: ViewBinding, position: Int) {
            // The cast holds because createBinding returns a SelectionRowBinding for this row's
            // layout.
            bindRow(binding as SelectionRowBinding, position)
        }

        /**
         * The key is the title, so two options with the same title share a key.
         */
        override val itemKey: String get() {
            return label
        }

        override fun createBinding(view: View): SelectionRowBinding {
            return SelectionRowBinding.bind(view)
        }

        fun bindRow(viewBinding : SelectionRowBinding, position : Int) {
            with (viewBinding) {
                val context = root.context
                titleView.text = title
                subtitleView.setOptionalText(subtitle)

                // The row's position is compared with selectedIndex; for example, selectedIndex 2
                // gives the third row a light grey background and semi-bold text.
                if (position == selectedIndex) {
                    rowContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey))
                    titleView.setCustomTypeFace(getStringFromResourceWrapper(R.string.semi_bold))
                    subtitleView.setCustomTypeFace(getStringFromResourceWrapper(R.string.semi_bold))
                } else {
                    rowContainer.setBackgroundColor(ContextCompat.getColor(context, co.rallaro.sdk.R.color.white))
                    titleView.setCustomTypeFace(getStringFromResourceWrapper(R.string.regular))
                    subtitleView.setCustomTypeFace(getStringFromResourceWrapper(R.string.regular))
                }

                // The listener is the dialog itself, as passed in initViews, so a tap reaches the
                // dialog's onSelection before the outside listener.
                rowContainer.setOnClickListener {
                    listener.onSelection(position)
                }
            }
        }
    }

    //Private methods
    private fun initViews() {

        val items = mutableListOf<SelectionRow>()
        optionsList.forEach {
            // Each row gets this dialog as its listener, which keeps dismissal in one place.
            items.add(SelectionRow(it.title, it.subtitle, this))
        }

        binding.recyclerView.setItems(items)
    }

    //Overridden methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system through the empty constructor, the options and listener given to
        // create are gone, so the dialog closes and the user opens it again.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SelectionDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    //Listeners
    override fun onSelection(position: Int) {
        // The listener may be null; the dialog still dismisses either way.
        selectionListener?.onSelection(position)
        dismiss()
    }
}
