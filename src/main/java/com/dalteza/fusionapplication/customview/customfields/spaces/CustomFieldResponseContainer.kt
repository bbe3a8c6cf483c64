/*
 * Renders completed custom-field responses as a padded, tinted vertical list of CustomFieldView
 * rows and rebuilds the list on each setResponses call. One flag, computed over all responses,
 * decides for every row whether favourited options are shown. Fixed 8dp spacers separate the rows.
 */
package com.dalteza.fusionapplication.customview.customfields.spaces

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import customfields.CustomFieldView

class CustomFieldResponseContainer : LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
        val padding16 = AppUiUtils.dpToPx(16f, context).toInt()
        setPadding(padding16, padding16, padding16, padding16)
        setBackgroundColor(ContextCompat.getColor(context, R.color.progress_bar_bg))
    }

    fun setResponses(responses: List<CompletedCustomField>) {
        removeAllViews()
        // true when any response has an option with a non-zero amount
        val showFavouritedOption = responses.any { completedField ->
            completedField.options?.any { it.cost != 0.0f } == true
        }
        responses.forEachIndexed { index, customField ->
            val fieldView = CustomFieldView(context)
            fieldView.bind(customField.customField.label, customField.value,
                customField.options, showFavouritedOption)
            addView(fieldView)
            // A spacer follows only fields whose index is below size - 2. With three responses
            // only index 0 qualifies, so one spacer follows the first field and none follows the
            // last two.
            if (index < responses.size - 2) {
                val space = Space(context)
                // The Space is added before its layoutParams are read, because the parent assigns
                // params during addView and an unattached Space has none to edit.
                addView(space)
                val params = space.layoutParams
                params.height = AppUiUtils.dpToPx(8f, context).toInt()
                space.layoutParams = params
            }
        }
    }
}
