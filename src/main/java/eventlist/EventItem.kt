/*
 * Binds one event's data to an item_event_card view for lists built on ItemBinder. The id serves
 * as itemKey and as eventId, and a tap anywhere on the card passes it to onReadMoreClicked. Every
 * other field is copied into the card's views as given, nulls included.
 */
package eventlist

import adapter.ItemBinder
import android.view.View
import app.binding.EventCardBinding
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.london.fenchurch.R

/** One event card of the events list, as EventMapper.toEventItem builds it. */
class EventItem(
    val id: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val date: String?,
    val dateTextColor: Int,
    val location: String?,
    val sessionTime: String?,
    val status: String?,
    val sessions: List<EventSession>?,
    val onReadMoreClicked: (String?) -> Unit
) : ItemBinder<EventCardBinding>() {

    /**
     * Same value as id and itemKey.
     */
    val eventId: String get() = id

    override val itemKey: String get() = id

    override val layoutId: Int get() = R.layout.item_event_card

    override fun createBinding(view: View): EventCardBinding = EventCardBinding.bind(view)

    override fun bindItem(binding: EventCardBinding, position: Int) {
        // The title, location and image URL all go to the header view.
        binding.imageHeaderView.setHeaderImageUrl(title, location, imageUrl)
        // The date goes into the view named costLabel, coloured with dateTextColor.
        binding.costLabel.text = date
        binding.costLabel.setTextColor(dateTextColor)
        binding.eventDescription.text = description
        // sessionTime is shown in lastTransactionDateTimeTV, and status in eventOrderingInfo.
        binding.lastTransactionDateTimeTV.text = sessionTime
        binding.eventOrderingInfo.text = status
        // Set on every bind, which replaces the listener a recycled view kept from its previous
        // item.
        binding.root.setOnClickListener { onReadMoreClicked(id) }
    }
}
