/*
 * Draws the terms-and-conditions consent row, which has a checkbox, a warning label and a tappable
 * agreement text. bindContent first tints the warning label from the session theme. It then
 * restores the checkbox state with its listener detached before reattaching it, so restoring the
 * state does not report a change to onCheckChanged. Finally it shows or hides the warning, builds
 * the agreement text, which is red while the warning shows, and routes taps on that text to
 * onTermsClicked.
 */
package app.cart.addon

import adapter.ItemBinder
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.TermsViewBinding
import app.text.build
import app.text.concatSpannable
import app.text.copySpannable
import app.text.underline
import app.text.colorize
import listener.RowClickListener
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import androidx.viewbinding.ViewBinding

class TsAndCsItem(
    val isChecked: Boolean,
    val isTermsVisible: Boolean,
    val label: String?,
    val isWarningShown: Boolean,
    val onTermsClicked: () -> Unit,
    val onCheckChanged: RowClickListener<Boolean>
) : ItemBinder<ViewBinding>() {
    override val viewType = "TsAndCsViewModel"
    /**
     * The key is the fixed viewType string, so every instance of this class reports the same key.
     */
    override val itemKey get() = viewType
    override val layoutId: Int get() = R.layout.row_ordering_terms_and_conditions


    override fun bindItem(viewBinding: ViewBinding, position: Int) {
        bindContent(viewBinding as TermsViewBinding, position)
    }

    fun bindContent(viewBinding: TermsViewBinding, index: Int) {
        val context = viewBinding.root.context
        val resources = viewBinding.root.resources
        val hexTextColor =
            AppUiUtils.getAppSession(context).themeModel.stylesheet_content_font_colour
        // An invalid hex value leaves the warning label's existing colour untouched.
        if (ThemeModel.isHexColor(hexTextColor)) {
            viewBinding.warningLabel.setTextColor(Color.parseColor(hexTextColor))
        }
        // Detach the listener so restoring the checked state does not report a change
        viewBinding.termsView.setCustomOnCheckedChangeListener(null)
        // Setting the value only when it differs avoids a redundant state change.
        if (viewBinding.termsView.isChecked != isChecked) {
            viewBinding.termsView.isChecked = isChecked
        }
        // The lambda's isChecked is the view's new state, and it shadows the property of the same
        // name.
        viewBinding.termsView.setCustomOnCheckedChangeListener({ buttonView, isChecked ->
            onCheckChanged.invoke(isChecked)
        })
        viewBinding.warningLabel.visibility = if (isWarningShown) View.VISIBLE else View.GONE
        // Only isWarningShown changes the result. Both warning branches colour the whole text with
        // error_text, and both other branches leave it uncoloured. Each branch puts the underlined
        // terms part after the agreement part.
        viewBinding.termsLabel.text = if (isTermsVisible && isWarningShown)
            build {
                val colour = ContextCompat.getColor(context, R.color.error_text)
                val agreePlainPart = copySpannable(resources.getString(R.string.i_agree))
                val termsPlainPart = underline(resources.getString(R.string.terms_and_policies))
                colorize(colour, agreePlainPart.concatSpannable(termsPlainPart))
            }
        else if (isTermsVisible && !isWarningShown)
            build {
                val agreePlainPart = copySpannable(resources.getString(R.string.i_agree))
                val termsPlainPart = underline(resources.getString(R.string.terms_and_policies))
                agreePlainPart.concatSpannable(termsPlainPart)
            }
        else if (!isTermsVisible && isWarningShown)
            build {
                val colour = ContextCompat.getColor(context, R.color.error_text)
                val agreePlainPart = copySpannable(resources.getString(R.string.i_agree))
                val termsPlainPart = underline(resources.getString(R.string.terms_and_policies))
                colorize(colour, agreePlainPart.concatSpannable(termsPlainPart))
            }
        else
            build {
                val agreePlainPart = copySpannable(resources.getString(R.string.i_agree))
                val termsPlainPart = underline(resources.getString(R.string.terms_and_policies))
                agreePlainPart.concatSpannable(termsPlainPart)
            }
        // The whole label is the tap target, not only the underlined terms part.
        viewBinding.termsLabel.setOnClickListener {
            onTermsClicked.invoke()
        }
    }


    override fun createBinding(view: View): TermsViewBinding = TermsViewBinding.bind(view)
}
