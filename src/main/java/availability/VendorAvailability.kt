/*
 * A row in the opening-hours list, filled by finding its two text views on the root view.
 */
package availability

import android.view.View
import android.widget.TextView
import adapter.ItemBinder
import app.binding.RootViewBinding
import com.london.fenchurch.R

/** One row of opening hours: a day and its hours (or "closed"). */
class VendorAvailability(val day: String, val hours: String) : ItemBinder<RootViewBinding>() {

    override val layoutId get() = R.layout.vendor_availability_item

    /**
     * Rows are keyed by day, so two rows for the same day share a key.
     */
    override val itemKey get() = day

    override fun createBinding(view: View): RootViewBinding = RootViewBinding.bind(view)

    override fun bind(viewBinding: RootViewBinding, position: Int) {
        viewBinding.root.findViewById<TextView>(R.id.availabilityDay).text = day
        viewBinding.root.findViewById<TextView>(R.id.availabilityHours).text = hours
    }
}
