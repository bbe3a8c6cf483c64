/*
 * A dialog that shows a product's nutrition and weight attributes as a divided list. newInstance
 * puts the attributes in the fragment arguments, and onViewCreated reads them back on every view
 * creation before calling initViews. initViews turns the recognised attributes into label and
 * value rows and passes them to an ItemAdapter. The view binding lives only between onCreateView
 * and onDestroyView.
 */
package com.dalteza.fusionapplication.feature.ordering.productoptions

import adapter.ItemAdapter
import adapteritems.AttributeAdapterItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.london.fenchurch.R
import app.binding.ProductAttributesBinding
import app.ordering.mapper.ListDividerDecoration

class ProductAttributesDialogFragment : CbreDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the ?. calls do nothing outside
     * that window.
     */
    private var binding: ProductAttributesBinding? = null
    private var attributes: ArrayList<ProductAttribute>? = null

    companion object {
        /**
         * The "attributes" key must match the key onViewCreated reads.
         */
        fun newInstance(attributes: ArrayList<ProductAttribute>) = ProductAttributesDialogFragment().apply {
            arguments = bundleOf("attributes" to attributes)
        }
    }

    private fun initViews() {
        // The close button is wired before the early return, so it still dismisses when there are
        // no attributes.
        binding?.productAttributesClose?.setOnClickListener { dismiss() }

        // If the attributes are null, no divider or adapter is set and the list stays blank.
        val attributes = attributes ?: return
        val list = ArrayList<AttributeAdapterItem>()
        for (attribute in attributes) {
            // Only these five names make rows, and any other name is skipped. For example,
            // total_fat with value "12" becomes the fat label beside the grams string formatted
            // with "12". A null value is formatted as "" in gram rows, while calories passes the
            // raw value.
            when (attribute.name) {
                "total_calories" -> list.add(AttributeAdapterItem(getStringFromResourceWrapper(R.string.ordering_product_calories), attribute.value))
                "total_fat" -> list.add(AttributeAdapterItem(getStringFromResourceWrapper(R.string.ordering_product_fat), getStringFromResourceWrapper(R.string.ordering_product_grams, attribute.value ?: "")))
                "total_carb" -> list.add(AttributeAdapterItem(getStringFromResourceWrapper(R.string.ordering_product_carbs), getStringFromResourceWrapper(R.string.ordering_product_grams, attribute.value ?: "")))
                "total_protein" -> list.add(AttributeAdapterItem(getStringFromResourceWrapper(R.string.ordering_product_protein), getStringFromResourceWrapper(R.string.ordering_product_grams, attribute.value ?: "")))
                "weight" -> list.add(AttributeAdapterItem(getStringFromResourceWrapper(R.string.ordering_product_weight), getStringFromResourceWrapper(R.string.ordering_product_grams, attribute.value ?: "")))
            }
        }

        // The divider is added only if the drawable resolves, and it is given the same list the
        // adapter shows.
        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.run {
            binding?.attributesRecyclerView?.addItemDecoration(ListDividerDecoration(list, this))
        }
        binding?.attributesRecyclerView?.adapter = ItemAdapter().apply { submitList(list) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProductAttributesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views so the fragment does not keep them after its view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-read each time a view is created.
        // newInstance stores the list as a Serializable ArrayList.
        @Suppress("UNCHECKED_CAST")
        attributes = arguments?.getSerializable("attributes") as ArrayList<ProductAttribute>?
        initViews()
    }

}
