/*
 * Renders one custom-field response as a title, an optional text value and one
 * CompletedFieldOptionView row per chosen option. Each call to bind appends new option rows to
 * valueContainer.
 */
package customfields

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedFieldOption
import app.binding.ViewCustomFieldResponseBinding

class CustomFieldView(
    context: Context,
) : LinearLayout(context) {

    private val binding = ViewCustomFieldResponseBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        name: String,
        value: String?,
        options: List<CompletedFieldOption>?,
        showCost: Boolean
    ) {
        // A name of Size shows as Size:.
        binding.labelResponseTitle.text = "$name:"

        binding.labelResponseValue.setText(value)

        // Blank text such as spaces hides the value label, as do null and empty text.
        binding.labelResponseValue.visibility = if(value.isNullOrBlank()) {
            View.GONE
        }else{
            View.VISIBLE
        }

        // With null or empty options, only the title and value are set.
        if(options.isNullOrEmpty()) return

        for(option in options) {
            val optionUi = CompletedFieldOptionView(context).also {
                it.bind(option, showCost)
            }

            binding.valueContainer.addView(optionUi)
        }
    }
}
