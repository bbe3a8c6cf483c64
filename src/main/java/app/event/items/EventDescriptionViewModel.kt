/*
 * Renders an event description row. The nullable description passes through cleanHtmlWhitespace,
 * and the result is shown with applyFormattedText. Every instance shares the constant key
 * "description".
 */
package app.event.items

import adapter.ItemBinder
import android.view.View
import app.binding.EventDescriptionBinding
import app.text.applyFormattedText
import app.text.cleanHtmlWhitespace
import com.london.fenchurch.R

data class EventDescriptionViewModel(
    private val description: String?,
) : ItemBinder<EventDescriptionBinding>() {
    
    override val layoutId: Int = R.layout.view_event_description
    override var itemKey: String = "description"
    
    override fun bind(viewBinding: EventDescriptionBinding, position: Int) {
        with(viewBinding) {
            this.eventDescription.applyFormattedText(description.cleanHtmlWhitespace())
        }
    }
    
    override fun initializeViewBinding(view: View): EventDescriptionBinding =
        EventDescriptionBinding.bind(view)
}
