/*
 * Turns completed custom-field responses into a vertical stack of read-only FieldValueView rows,
 * reformatting date, time and date-time values for display. Each row sends image clicks through
 * dispatchUrl to the caller's ImageClickCallback. Date formats come from the app session's config
 * and are read lazily, once.
 */
package com.dalteza.fusionapplication.customview.customfields.qrscanner

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldType
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.DateTimeUtil
import valdalor.FieldValueView
import valdalor.ImageClickCallback
import java.util.Locale

@Suppress("LeakingThis")
class CustomFieldResponseContainer : LinearLayout
{
    // Lazy, so the session config is read only when the first DATE, TIME or DATE_TIME response is
    // formatted, and is then reused for every later row.
    private val dateFormats by lazy {
        AppUiUtils.getAppSession(context).appConfig.dateFormats
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
    }

    // A null listener drops the click without any effect.
    private fun dispatchUrl(listener: ImageClickCallback?, url: String) {
        if (listener != null) {
            listener.onImageClick(url)
        }
    }

    // Appends one row per response and removes no existing children, so each call adds to the rows
    // already shown.
    fun addResponseViews(
        responses: List<CompletedCustomField>,
        listener: ImageClickCallback?
    ) {
        for (response in responses) {
            val view = FieldValueView(context)
            // A null stored value is formatted as an empty string instead of being skipped.
            val value = response.value ?: ""
            val actualValue: String? = when (response.customField.type) {
                // The stored date is parsed as yyyy-MM-dd in the US locale and re-rendered in the
                // configured ISO date format in the device locale.
                CustomFieldType.DATE -> DateTimeUtil.convertDateFormat(
                    value, "yyyy-MM-dd", Locale.US,
                    DateTimeUtil.getIsoDateFormat(dateFormats), Locale.getDefault()
                )
                CustomFieldType.TIME -> DateTimeUtil.formatTimer(value, dateFormats)
                CustomFieldType.DATE_TIME -> DateTimeUtil.convertDateFormat(
                    value, "yyyy-MM-dd HH:mm", Locale.US,
                    DateTimeUtil.getDateTimeFormat(dateFormats), Locale.getDefault()
                )
                else -> value
            }
            // Options and attachments pass through unchanged, and the lambda captures listener, so
            // every row reports URLs to the same callback.
            view.bind(response.customField.label, actualValue, response.options, response.attachments,
                ) { url -> dispatchUrl(listener, url) }
            addView(view)
        }
    }
}
