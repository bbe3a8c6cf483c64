/*
 * Binds the single promo-code row of a list: an input field, an add/remove button and a status
 * label whose look follows a three-state result. bindItem casts the generic binding and hands it
 * to bindViewBinding. That method resets the field's text watcher, fills the text and wires the
 * keyboard action. It then calls updateStatusViews, which styles the views and sets what the
 * button does. The TextWatcher kept in the field's tag is the only state carried between binds of
 * a recycled view.
 */
package app.cart.addon

import adapter.ItemBinder
import android.content.Context
import android.graphics.Color
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding.PromoCodeBinding
import listener.RowClickListener
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.customview.CustomMaterialButton
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import app.text.hideKeyboard
import androidx.viewbinding.ViewBinding

data class PromoCodeAdapterItem(
    val promoCode: String?,
    val discountAmount: Float?,
    val wasSuccessful: Boolean?,
    private val errorMessage: String?,
    val onAddClicked: RowClickListener<String>,
    val onRemoveClicked: () -> Unit,
    val clearPromoStatus: RowClickListener<String>
) : ItemBinder<ViewBinding>() {
    override val layoutId: Int = R.layout.row_ordering_promo_code
    /**
     * This is a constant, so every instance reports the same itemKey whatever its code, amount or
     * status.
     */
    private val identifier = "promoCode"

    override val itemKey: String get() = identifier

    override fun createBinding(view: View): PromoCodeBinding = PromoCodeBinding.bind(view)

    override fun bindItem(binding: ViewBinding, position: Int) {
        // The cast throws ClassCastException if the adapter passes any binding other than
        // PromoCodeBinding.
        bindViewBinding(binding as PromoCodeBinding, position)
    }

    @Suppress("UNUSED_PARAMETER")
    fun bindViewBinding(viewBinding: PromoCodeBinding, position: Int) {
        (viewBinding.promoCodeField.tag as? TextWatcher)?.let {
            // The previous watcher is taken from the tag and removed first, so the setText below
            // does not trigger it and repeated binds do not stack watchers.
            viewBinding.promoCodeField.removeTextChangedListener(it)
        }
        // A null code leaves whatever text the field already holds.
        promoCode?.let {
            viewBinding.promoCodeField.setText(it, TextView.BufferType.EDITABLE)
        }
        // The button is enabled only for a non-blank code; for example, null or "  " disables it.
        viewBinding.promoCodeButton.isEnabled =
            !promoCode.isNullOrBlank()

        // Done, or an Enter key-down, hides the keyboard and returns true to consume the event.
        // Every other action returns false and keeps its default handling.
        viewBinding.promoCodeField.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                viewBinding.promoCodeField.hideKeyboard()
                true
            } else {
                false
            }
        }



        // The watcher is added after setText so the text set during binding is not reported to it.
        // It is stored in the tag so the next bind can remove it.
        val promoWatcher = PromoCodeTextWatcher(
            binding = viewBinding,
            viewModel = this
        )
        viewBinding.promoCodeField.tag = promoWatcher
        viewBinding.promoCodeField.addTextChangedListener(promoWatcher)

        updateStatusViews(
            wasSuccessful = wasSuccessful,
            statusLabel = viewBinding.statusLabel,
            promoCodeInput = viewBinding.promoCodeField,
            promoCodeButton = viewBinding.promoCodeButton,
            context = viewBinding.root.context
        )

        // The theme's content font colour reaches the status label only when it passes isHexColor,
        // so Color.parseColor gets only checked values. Otherwise the label keeps its current
        // colour.
        val appConfig = AppUiUtils.getAppSession(viewBinding.root.context).themeModel
        val contentFontColour = appConfig.stylesheet_content_font_colour
        if (ThemeModel.isHexColor(contentFontColour)) {
            viewBinding.statusLabel.setTextColor(Color.parseColor(contentFontColour))
        }
    }

    /**
     * Styles the views for three states: true shows the valid-code message, false shows an error,
     * and null hides the label. It reads the wasSuccessful argument, not the item's own field.
     */
    private fun updateStatusViews(
        wasSuccessful: Boolean?,
        statusLabel: TextView,
        promoCodeInput: EditText,
        promoCodeButton: CustomMaterialButton,
        context: Context
    ) {
        with(context) {
            with(resources) {
                when (wasSuccessful) {
                    true -> {
                        statusLabel.background =
                            ContextCompat.getDrawable(context, R.drawable.success_label_bg)
                        statusLabel.text = getString(R.string.ordering_valid_promo_code)
                        promoCodeInput.setTextColor(
                            ContextCompat.getColor(context, R.color.success_green)
                        )
                        promoCodeInput.background =
                            ContextCompat.getDrawable(context, R.drawable.ordering_field_background_success)
                        statusLabel.visibility = View.VISIBLE
                        promoCodeButton.text = getString(R.string.ordering_remove)
                        promoCodeButton.applyStyle(ButtonStyle.OUTLINED)
                    }
                    false -> {
                        statusLabel.background =
                            ContextCompat.getDrawable(context, R.drawable.bg_error_label)
                        // The item's errorMessage takes precedence over the generic invalid-code
                        // text.
                        statusLabel.text =
                            errorMessage ?: getString(R.string.ordering_invalid_promo_code)
                        promoCodeInput.setTextColor(
                            ContextCompat.getColor(context, R.color.error_text)
                        )
                        promoCodeInput.background =
                            ContextCompat.getDrawable(context, R.drawable.ordering_field_background_error)

                        // The button still reads remove, so a rejected code can be cleared.
                        promoCodeButton.text = getString(R.string.ordering_remove)
                        promoCodeButton.applyStyle(ButtonStyle.FILLED)
                        statusLabel.visibility = View.VISIBLE
                    }
                    null -> {
                        promoCodeInput.setTextColor(
                            ContextCompat.getColor(context, R.color.text_color)
                        )
                        promoCodeInput.background =
                            ContextCompat.getDrawable(context, R.drawable.ordering_field_background)
                        promoCodeButton.text = getString(R.string.ordering_add)
                        promoCodeButton.applyStyle(ButtonStyle.FILLED)
                        // GONE hides the label without reserving space; its old text and
                        // background are left as they were.
                        statusLabel.visibility = View.GONE
                    }
                }

                promoCodeButton.setOnClickListener {
                    // Any non-null status, true or false, routes the click to onRemoveClicked.
                    // Only null sends the field's current text to onAddClicked; for example, a
                    // status of false removes.
                    if (wasSuccessful != null) {
                        onRemoveClicked()
                    } else {
                        onAddClicked(promoCodeInput.text.toString())
                    }
                    promoCodeButton.hideKeyboard()
                }
            }
        }
    }

    /**
     * Lets callers restyle views with a status that may differ from item.wasSuccessful, while
     * errorMessage and the callbacks still come from item.
     */
    companion object {
        /**
         * Applies the promo status styling of [item] to the given views.
         */
        fun bindPromoStatus(
            item: PromoCodeAdapterItem,
            wasSuccessful: Boolean?,
            statusLabel: TextView,
            promoCodeInput: EditText,
            promoCodeButton: CustomMaterialButton,
            context: Context
        ) {
            item.updateStatusViews(
                wasSuccessful = wasSuccessful,
                statusLabel = statusLabel,
                promoCodeInput = promoCodeInput,
                promoCodeButton = promoCodeButton,
                context = context
            )
        }
    }
}
