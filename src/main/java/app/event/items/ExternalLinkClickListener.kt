/*
 * Handles taps in an event's external-links view. The tapped link is looked up by index and passed
 * to ExternalLinkUtils.handleExternalLink, together with the event's title and id, event analytics
 * keys and the binding root's context. links[index] throws when the index is outside the list.
 */
package app.event.items

import app.binding.RowExternalLinksBinding
import com.dalteza.fusionapplication.customview.ExternalLinksView
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter

class ExternalLinkClickListener(
    val binding: RowExternalLinksBinding,
    val item: ExternalLinkItemViewModel,
) : ExternalLinksView.ExternalLinkListener {
    
    override fun onButtonClick(
        index: Int,
        links: List<ExternalLinksFieldsModel>,
    ) {
        ExternalLinkUtils.handleExternalLink(
            binding.root.context,
            links[index],
            EventParameter.EVENT_NAME.key,
            item.eventDetails.title,
            EventParameter.EVENT.key,
            EventCategory.EVENT.key,
            item.eventDetails.eventId,
            null,
        )
    }
}
