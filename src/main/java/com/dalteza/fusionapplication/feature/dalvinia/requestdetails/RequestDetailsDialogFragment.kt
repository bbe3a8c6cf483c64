/*
 * Builds the details sheet in code. It reads the request from its arguments and pairs each label
 * resource with a value. Pairs with no value are dropped. For each remaining pair it inflates a
 * label and value row into a vertical LinearLayout, which becomes the sheet's view. Floor codes
 * found in FLOOR_LABELS show their label text, and any other floor shows as stored.
 */
package com.dalteza.fusionapplication.feature.dalvinia.requestdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.binding.DalviNiaDetailsBinding
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.london.fenchurch.R

/**
 * The details given with one loading bay request (floor, shop, company, vehicle and
 * registration), one label and value row each; rows with no value are left out.
 */
class RequestDetailsDialogFragment : CustomBottomSheet() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val request = requireArguments().getSerializable(EXTRA_REQUEST) as BayRequest
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Example: floor "G" shows the ground label and floor "3" shows "3". A request with no
        // shop and an empty company yields three rows.
        listOf(
            R.string.loading_bay_floor to (FLOOR_LABELS[request.floor]?.let { getString(it) } ?: request.floor),
            R.string.loading_bay_shop to request.shop,
            R.string.company to request.company,
            R.string.loading_bay_vehicle to request.vehicle,
            R.string.loading_bay_registration to request.registration
        ).filter { !it.second.isNullOrEmpty() }.forEach { (label, value) ->
            val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
            // Each row gets its own vertical container, which the binding inflates into before the
            // row is added to the list.
            val rowBinding = DalviNiaDetailsBinding.inflateInto(inflater, row)
            rowBinding.labelView.text = getString(label)
            rowBinding.fieldView.text = value
            list.addView(row)
        }
        return list
    }

    companion object {
        private const val EXTRA_REQUEST = "request"

        /** The labels the request form (DalviNiaRequestViewModel) gives the floor codes; numbered floors show as coded. */
        private val FLOOR_LABELS = mapOf(
            "B" to R.string.loading_bay_basement,
            "LG" to R.string.loading_bay_lower_ground,
            "G" to R.string.loading_bay_ground,
            "M" to R.string.loading_bay_mezzanine
        )

        fun newInstance(request: BayRequest) =
            RequestDetailsDialogFragment().apply { arguments = bundleOf(EXTRA_REQUEST to request) }
    }
}
