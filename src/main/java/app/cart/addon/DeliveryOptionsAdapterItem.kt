/*
 * Binds one checkout row that shows the delivery location, the delivery time and any extra custom
 * fields. bindItem casts the binding and calls bindDeliveryOptions, which sets text and visibility
 * for each part. When there is only one choice, the location or time view is stripped of its
 * chevron and background. Otherwise its click listener forwards the value to the onLocationClick
 * or onTimeClick callback. The custom fields are rebuilt on every bind: each gets a label, an
 * EditText filled from customFieldResponses and, if needed, an error warning, and each EditText
 * gets an AdditionalFieldTextWatcher plus Done/Enter handling that hides the keyboard.
 */
package app.cart.addon

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import adapter.ItemBinder
import app.text.build
import app.text.formatSignedCurrency
import app.text.hasText
import app.text.hideKeyboard
import app.text.isNotEmptyCollection
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderAdditionalFieldsModel
import com.dalteza.fusionapplication.utility.AppUiUtils.dpToPx
import com.dalteza.fusionapplication.utility.AppUiUtils.getCbreConfig
import com.london.fenchurch.R
import app.binding.DeliveryFieldsBinding
import kotlin.jvm.internal.Ref

/**
 * ItemBinder for Delivery options
 */
data class DeliveryOptionsAdapterItem(
    val deliveryLocation: String?,
    val deliveryTime: String?,
    val currencySymbol: String,
    val deliveryAmount: Float?,
    val customFields: List<OrderAdditionalFieldsModel>?,
    val customFieldResponses: MutableMap<String, String?>,
    val showErrors: Boolean,
    val singleLocation: Boolean,
    val singleTime: Boolean,
    val onLocationClick: (String) -> Unit,
    val onTimeClick: (String, String) -> Unit,
    val updateResponse: (String, String) -> Unit,
) : ItemBinder<ViewBinding>() {

    override val layoutId = R.layout.row_ordering_delivery_options

    override val viewModelName = "DeliveryOptionsViewModel"

    /**
     * The cast only works if createBinding produced the binding; any other ViewBinding type throws
     * ClassCastException here.
     */
    override fun bindItem(binding: ViewBinding, position: Int) {
        (binding as DeliveryFieldsBinding).bindDeliveryOptions(position)
    }

    override fun createBinding(view: View) = DeliveryFieldsBinding.bind(view)

    /**
     * Delivery location click listener
     * The click listener is set in item bind
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onDeliveryLocationClick(view: View) {
        // Does nothing when deliveryLocation is null; otherwise the callback gets the location
        // string itself.
        deliveryLocation?.let(onLocationClick)
    }

    /**
     * Delivery time click listener
     * The click listener is set in item bind
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onDeliveryTimeClick(view: View) {
        // A null time skips the callback, while a null location is passed as an empty string.
        deliveryTime?.let { time -> onTimeClick(deliveryLocation.orEmpty(), time) }
    }

    /**
     * Creates the correct field labels and views for each of the additional fields configured for this item.
     * If no custom fields are required, this method shouldn't be called
     */
    private fun ViewGroup.addCustomFields(customFields: List<OrderAdditionalFieldsModel>, context: Context) {
        val resources = context.resources
        // Each field adds its views in this order: label, EditText, then the warning if there is
        // one.
        customFields.forEach { field ->
            val labelView = TextView(ContextThemeWrapper(context, R.style.Ordering_CheckoutLabel))
            addView(labelView)
            // Required is a string comparison with "true", so any other value, including null,
            // gets the plain FieldTitle.
            labelView.text = if (field.required == "true") build(RequiredFieldTitle(field, context)) else build(FieldTitle(field))
            // layoutParams is only set once the view has been added, so addView must come first;
            // the cast needs the container to produce LinearLayout params.
            val labelParams = labelView.layoutParams as LinearLayout.LayoutParams
            labelParams.topMargin = dpToPx(14f, context).toInt()
            labelView.layoutParams = labelParams
            val fieldView = EditText(ContextThemeWrapper(context, R.style.Ordering_CustomField))
            addView(fieldView)
            val background: Int
            var warningView: TextView? = null
            // The error state needs all three conditions. For example, a required field whose
            // stored response is missing or blank, with showErrors true, gets the error background
            // and a warning.
            if (showErrors && field.required == "true" && !customFieldResponses[field.id].hasText()) {
                background = R.drawable.ordering_field_background_error
                warningView = TextView(ContextThemeWrapper(context, R.style.Ordering_CheckoutWarning))
                addView(warningView)
                warningView.let { view ->
                    view.text = resources.getString(R.string.ordering_required_field, field.title)
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = dpToPx(8f, context).toInt()
                    view.layoutParams = params
                    val fontColour = getCbreConfig(context).theme.stylesheet_content_font_colour
                    // The theme colour is used only if it is valid hex; otherwise the warning
                    // keeps its style colour.
                    if (ThemeModel.isHexColor(fontColour)) {
                        view.setTextColor(Color.parseColor(fontColour))
                    }
                }
            } else {
                background = R.drawable.ordering_field_background
            }
            fieldView.background = ContextCompat.getDrawable(context, background)
            val fieldParams = fieldView.layoutParams as LinearLayout.LayoutParams
            fieldParams.topMargin = dpToPx(5f, context).toInt()
            fieldView.layoutParams = fieldParams
            // Fills in the saved response and puts the cursor at its end; a null response gives
            // empty text and position 0.
            fieldView.setText(customFieldResponses[field.id], TextView.BufferType.EDITABLE)
            fieldView.setSelection(customFieldResponses[field.id]?.length ?: 0)
            fieldView.addTextChangedListener(
                AdditionalFieldTextWatcher(this@DeliveryOptionsAdapterItem, field, Ref.IntRef().apply { element = background }, fieldView, context, Ref.ObjectRef<TextView?>().apply { element = warningView }),
            )
            // Returning true from the listener marks the editor action as handled.
            fieldView.setOnEditorActionListener { _, actionId, event -> hideKeyboardOnDone(fieldView, actionId, event) }
        }
    }

    /**
     * True for IME Done or for an Enter key-down; only then is the keyboard hidden and the action
     * consumed, and false leaves default handling in place.
     */
    private fun hideKeyboardOnDone(field: EditText, actionId: Int, event: KeyEvent?): Boolean =
        when {
            actionId == EditorInfo.IME_ACTION_DONE -> true
            event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                true
            }
            else -> false
        }.apply {
            if (this) {
                field.hideKeyboard()
            }
        }

    /**
     * Binds the view to the ViewBinding object
     */
    fun DeliveryFieldsBinding.bindDeliveryOptions(position: Int) {
        val context = root.context
        // The fee is added only when it is non-null and non-zero. For example, amount 0f or null
        // shows just the location.
        val amountText = if (deliveryAmount != null && deliveryAmount != 0f) {
            "$deliveryLocation (${deliveryAmount.formatSignedCurrency(currencySymbol)})"
        } else {
            deliveryLocation
        }
        deliveryLocationView.text = amountText
        deliveryLocationGroup.visibility = if (deliveryLocation.hasText()) View.VISIBLE else View.GONE
        // With a single location there is no background, no arrow, and no left, top or bottom
        // padding, and no click listener is added.
        if (singleLocation) {
            deliveryLocationView.background = null
            deliveryLocationView.setPadding(0, 0, deliveryLocationView.paddingRight, 0)
            deliveryLocationArrow.setImageDrawable(null)
        } else {
            deliveryLocationView.setOnClickListener(::onDeliveryLocationClick)
        }
        deliveryTimeView.text = deliveryTime
        deliveryTimeGroup.visibility = if (deliveryTime.hasText()) View.VISIBLE else View.GONE
        // Both branches set background, padding, arrow and listener, so a reused view that
        // switches mode is fully reset.
        if (singleTime) {
            deliveryTimeView.background = null
            deliveryTimeView.setPadding(0, 0, deliveryTimeView.paddingRight, 0)
            deliveryTimeArrow.setImageDrawable(null)
            deliveryTimeView.setOnClickListener(null)
        } else {
            deliveryTimeView.background = ContextCompat.getDrawable(context, R.drawable.ordering_field_background)
            val padding = root.context.resources.getDimensionPixelSize(R.dimen.spacing_16)
            deliveryTimeView.setPadding(padding, padding, padding, padding)
            deliveryTimeArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_arrow_down))
            deliveryTimeView.setOnClickListener(::onDeliveryTimeClick)
        }
        // Custom fields
        customFieldsContainer.removeAllViews()
        // A null list stops binding here, after the container has been emptied.
        val fields = customFields ?: return
        if (fields.isNotEmptyCollection()) {
            customFieldsContainer.addCustomFields(fields, context)
        }
        // An empty list hides the container.
        customFieldsContainer.visibility = if (fields.isNotEmptyCollection()) View.VISIBLE else View.GONE
    }

}
