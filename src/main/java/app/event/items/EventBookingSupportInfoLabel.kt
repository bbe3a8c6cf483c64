package app.event.items

import adapter.ItemBinder
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import app.binding.GuidedInfoLabelBinding
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

/**
 * A view model used to show additional information on a specific session
 * or when it does not allow bookings.
 *
 * @property currentSession reference to [EventSession] being bound to the label
 * @property typeId the type of the label
 * @property displaysBookBtn [Boolean] determining if this label is also being bound to a book button item
 */
data class EventBookingSupportInfoLabel(
    val currentSession: EventSession?,
    private val typeId: String,
    val displaysBookBtn: Boolean,
) : ItemBinder<GuidedInfoLabelBinding>() {
    
    override val layoutId: Int = R.layout.view_event_booking_support_info_label
    /**
     * The key is the label type, so labels of the same type share a key.
     */
    override var itemKey: String = typeId
    
    override fun bind(viewBinding: GuidedInfoLabelBinding, position: Int) {
        with(viewBinding) {
            // Determines whether item qualifies to be bound to the layout
            val hidesBookButton = currentSession?.bookable == false
            // Shown as "cannot be booked" only if the session is not bookable, its booking state
            // is "0" and a book button is also shown.
            val isInPast =
                hidesBookButton && currentSession?.userBooked == "0" && displaysBookBtn
            // Shown as "cannot be cancelled" only if the session is not cancellable, its state is
            // "1" and it is not already cancelled. A null session fails every check.
            val isClosedForCancellation =
                currentSession?.cancellable == false &&
                    currentSession?.userBooked == "1" &&
                    currentSession?.isCancelled == false
            infoLabelTv.visibility =
                if (isInPast || isClosedForCancellation) View.VISIBLE else View.GONE
            
            val model = AppUiUtils.getAppSession(root.context).themeModel
            // The theme font colour is applied only when it is a valid hex value; otherwise the
            // layout's colour stays.
            if (ThemeModel.isHexColor(model.stylesheet_content_font_colour)) {
                infoLabelTv.setTextColor(
                    Color.parseColor(model.stylesheet_content_font_colour),
                )
            }
            
            if (isInPast) {
                infoLabelTv.text =
                    root.resources.getString(R.string.event_cannot_be_booked)
                infoLabelTv.backgroundTintList =
                    ColorStateList.valueOf(
                        root.context.getColor(
                            R.color.warning_background,
                        ),
                    )
            } else {
                infoLabelTv.text =
                    root.resources.getString(R.string.event_cannot_be_cancelled)
                infoLabelTv.backgroundTintList =
                    ColorStateList.valueOf(
                        root.context.getColor(
                            R.color.info_background,
                        ),
                    )
            }
        }
    }
    
    override fun initializeViewBinding(view: View): GuidedInfoLabelBinding =
        GuidedInfoLabelBinding.bind(view)
}
