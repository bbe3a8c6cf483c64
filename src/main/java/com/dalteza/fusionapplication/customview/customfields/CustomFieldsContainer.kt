package com.dalteza.fusionapplication.customview.customfields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.form.FormField
import app.form.QuantityOptionsField
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.formfields.RadioFormFieldView
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOption
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldType

/**
 * The inputs of a list of custom fields (a request's, an offer's or a booking's capture fields):
 * one form field per custom field, in the given order, checked by [validateFields] and read by
 * [getData] as values keyed by field id.
 */
class CustomFieldsContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val fields = mutableListOf<FormField>()

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces the shown fields. A select field lists its options with their prices in
     * currencySymbol; a check-box field ticks any number of its options; any other field (text, date,
     * time, date and time) is typed, with the field's placeholder, or the expected format, as hint.
     */
    fun setupFields(fragmentManager: FragmentManager, customFields: List<CustomField>?, currencySymbol: String?) {
        removeAllViews()
        fields.clear()
        customFields?.forEach { customField ->
            val field: FormField = when (customField.type) {
                CustomFieldType.SELECT -> RadioFormFieldView(context).apply {
                    this.currencySymbol = currencySymbol
                    options = toOptions(customField.attributes.options)
                }
                CustomFieldType.CHECKBOX -> QuantityOptionsField(context).apply {
                    setOptions(toOptions(customField.attributes.options))
                }
                else -> SingleLineTextFormFieldView(context).apply {
                    hint = customField.attributes.settings.placeholder ?: when (customField.type) {
                        CustomFieldType.DATE -> "yyyy-MM-dd"
                        CustomFieldType.TIME -> "HH:mm"
                        CustomFieldType.DATE_TIME -> "yyyy-MM-dd HH:mm"
                        else -> ""
                    }
                }
            }
            field.fieldId = customField.id
            field.label = customField.label
            field.isMandatory = customField.attributes.settings.required
            fields.add(field)
            addView(field as View)
        }
    }

    private fun toOptions(options: List<CustomFieldOption>?) = options.orEmpty().mapIndexed { index, option ->
        QuantityPriceOption(index, option.title.orEmpty(), null, option.settings?.amount?.toFloatOrNull(), null,
            option.settings?.selected == true, true)
    }

    /**
     * Marks every required field left empty and clears the others. The first is whether all are
     * filled; the second is the first empty required field (null when there is none).
     */
    fun validateFields(): Pair<Boolean, View?> {
        var firstInvalid: View? = null
        fields.forEach { field ->
            if (field.isMandatory && field.value.isEmpty()) {
                field.showError(null)
                if (firstInvalid == null) firstInvalid = field as View
            } else {
                field.clearError()
            }
        }
        return Pair(firstInvalid == null, firstInvalid)
    }

    /**
     * Runs onReady once the values can be read. None of these field kinds holds files to upload
     * first, so that is at once.
     */
    fun prepareData(fragmentManager: FragmentManager, onReady: Runnable) {
        onReady.run()
    }

    /** The value of each field, keyed by the custom field's id. */
    fun getData(): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        fields.forEach { field -> field.fieldId?.let { data[it] = field.value } }
        return data
    }
}
