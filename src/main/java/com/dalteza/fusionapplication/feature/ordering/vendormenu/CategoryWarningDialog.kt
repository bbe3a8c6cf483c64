package com.dalteza.fusionapplication.feature.ordering.vendormenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.CategoryWarningBinding
import app.vendor2.CategoryWarningListener
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.london.fenchurch.R

/**
 * Warns that the cart holds products of different days (naming two of them). Close only dismisses;
 * "don't show" tells the listener, which stops the warning from coming back.
 */
class CategoryWarningDialog : CbreDialogFragment() {

    private var listener: CategoryWarningListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CategoryWarningBinding.inflate(inflater, container, false)
        val args = requireArguments()
        binding.warningLabel.text = getStringFromResourceWrapper(
            R.string.ordering_category_warning,
            args.getString(FIRST_PRODUCT_KEY),
            args.getString(SECOND_PRODUCT_KEY)
        )
        binding.closeButton.setOnClickListener { dismiss() }
        binding.dontShowButton.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val FIRST_PRODUCT_KEY = "first_product"
        private const val SECOND_PRODUCT_KEY = "second_product"

        fun newInstance(firstProduct: String, secondProduct: String, listener: CategoryWarningListener) =
            CategoryWarningDialog().apply {
                arguments = bundleOf(FIRST_PRODUCT_KEY to firstProduct, SECOND_PRODUCT_KEY to secondProduct)
                this.listener = listener
            }
    }
}
