/*
 * Shows a list row whose only button runs the caller-supplied onClick lambda on every tap. Its key
 * is a constant string, so every instance of this row shares the same key.
 */
package app.event.items

import adapter.ItemBinder
import android.view.View
import app.binding.AddToCalendarBinding
import com.london.fenchurch.R

data class AddToCalendarAdapterItem(
    val onClick: () -> Unit,
) : ItemBinder<AddToCalendarBinding>() {
    
    override val layoutId: Int = R.layout.row_add_to_calendar
    override var itemKey: String = "add_to_calendar"
    
    override fun bind(viewBinding: AddToCalendarBinding, position: Int) {
        viewBinding.addToCalendarButton.setOnClickListener {
            onClick()
        }
    }
    
    override fun initializeViewBinding(view: View): AddToCalendarBinding =
        AddToCalendarBinding.bind(view)
}
