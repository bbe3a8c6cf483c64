/*
 * A LinearLayout that inflates its visitor layout into itself once at construction and fills it
 * from an Invite.Visitor on each bind. The number is formatted into the visitor label string.
 */
package visitor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.binding.SubmittedVisitorDetailsBinding
import com.dalteza.fusionapplication.data.model.response.vms.Invite
import com.london.fenchurch.R

/**
 * One visitor of an invitation on the invitation details screen: its number, name, email and
 * company.
 */
class VisitorCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = SubmittedVisitorDetailsBinding.inflateAttached(LayoutInflater.from(context), this, true)

    fun bind(number: Int, visitor: Invite.Visitor, editAllowed: Boolean) {
        binding.visitorLabel.text = context.getString(R.string.vms_visitor_number, number)
        binding.nameField.text = visitor.name
        binding.emailField.text = visitor.email
        binding.companyField.text = visitor.companyName
        // isNullOrEmpty hides the company for null or empty text, but a blank string is still
        // shown.
        binding.companyField.isVisible = !visitor.companyName.isNullOrEmpty()
        binding.phoneField.isVisible = false
    }
}
