/*
 * Horizontal row that shows one chosen option of a completed custom field, with its text and its
 * quantity.
 */
package valdalor

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.CustomFieldResponseBinding
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedFieldOption

internal class ChoiceOptionView @JvmOverloads constructor(
    context: Context?
) : LinearLayout(context) {

    private val binding = CustomFieldResponseBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
    }

    @SuppressLint("SetTextI18n")
    fun setResponse(choice: CompletedFieldOption) = with(binding) {
        contentField.text = choice.content
        // Quantity 3 is shown as "x3"; the fixed prefix is why the i18n lint warning is
        // suppressed.
        quantityField.text = "x${choice.quantity}"
    }
}
