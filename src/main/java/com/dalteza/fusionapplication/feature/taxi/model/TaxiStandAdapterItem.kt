/*
 * List row for one taxi stand, drawn from item_taxi_stand and keyed by stationId. bind looks its
 * text views up by id on each call and fills them from the fields. The counts get a unit string
 * appended, and a tap runs onClick.
 */
package com.dalteza.fusionapplication.feature.taxi.model

import adapter.ItemBinder
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.london.fenchurch.R

/**
 * One taxi stand in the list: its name (fontStandId), address, taxis and people waiting, and when
 * it was last updated; a tap opens its stream.
 */
data class TaxiStandAdapterItem(
    val stationId: String,
    val imageUrl: String,
    val stationStatus: StationStatus,
    val fontStandId: String,
    val address: String,
    val lastUpdate: String?,
    val availableTaxis: String,
    val peopleWaitingText: String,
    val onClick: () -> Unit
) : ItemBinder<TaxiStandAdapterItem.RowBinding>() {

    override val layoutId: Int = R.layout.item_taxi_stand
    override val itemKey: String get() = stationId

    override fun createViewBinding(view: View) = RowBinding(view)

    /**
     * A null lastUpdate leaves the status text empty. Counts read as value, space, unit: for
     * example, availableTaxis "3" becomes "3" followed by the taxi stand unit string.
     */
    override fun bind(viewBinding: RowBinding, position: Int) {
        val root = viewBinding.root
        root.findViewById<TextView>(R.id.location_name).text = fontStandId
        root.findViewById<TextView>(R.id.location_address).text = address
        // the stand-in's counts are bare ("3"), as the map's filter cards read them before their unit
        root.findViewById<TextView>(R.id.image_status).text =
            "$availableTaxis ${root.context.getString(R.string.taxi_filter_card_taxi_stand_end_display)}"
        root.findViewById<TextView>(R.id.section_header).text =
            "$peopleWaitingText ${root.context.getString(R.string.taxi_filter_card_people_wait_end_display)}"
        root.findViewById<TextView>(R.id.status_text).text = lastUpdate.orEmpty()
        root.setOnClickListener { onClick() }
    }

    /**
     * Holds only the inflated row view, with no field per child, which is why bind uses
     * findViewById.
     */
    class RowBinding(private val view: View) : ViewBinding {
        override fun getRoot(): View = view
    }
}
