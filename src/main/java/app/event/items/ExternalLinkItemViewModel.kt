package app.event.items

import adapter.ItemBinder
import android.view.View
import app.binding.RowExternalLinksBinding
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.london.fenchurch.R

/**
 * A view model which represents external links related to the provided source
 *
 * @property eventDetails reference source of [EventDetails] with view model associated
 */
data class ExternalLinkItemViewModel(
    val eventDetails: EventDetails,
) : ItemBinder<RowExternalLinksBinding>() {
    
    override val layoutId: Int = R.layout.row_external_links
    /**
     * There is one fixed key for the external links row.
     */
    override var itemKey: String = "external_links"
    
    override fun bind(viewBinding: RowExternalLinksBinding, position: Int) {
        with(viewBinding) {
            // A new listener is built on every bind, so clicks use this binding's context and the
            // current event details.
            externalLinks.initExternalLinks(
                eventDetails.externalLinks,
                ExternalLinkClickListener(this, item = this@ExternalLinkItemViewModel),
            )
        }
    }
    
    override fun initializeViewBinding(view: View): RowExternalLinksBinding =
        RowExternalLinksBinding.bind(view)
}
