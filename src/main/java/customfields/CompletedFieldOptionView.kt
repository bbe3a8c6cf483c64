/*
 * Shows one chosen custom-field option as a horizontal, end-aligned row of name, quantity and,
 * optionally, a signed cost. bind fills the labels from the option, and when cost display is off
 * it hides the cost label instead of filling it.
 */
package customfields

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedFieldOption
import com.dalteza.fusionapplication.utility.AppUiUtils
import app.binding.CustomFieldResponseItemBinding
import app.text.formatSignedCurrency

class CompletedFieldOptionView(
    context: Context,
) : LinearLayout(context) {

    private val binding = CustomFieldResponseItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        choice: CompletedFieldOption,
        showCost: Boolean
    ) {
        // With no building data in the session, the symbol falls back to an empty one, so the cost
        // is still formatted.
        val currencySymbol = AppUiUtils.getAppSession(context).buildingData?.currencySymbol ?: ""

        binding.labelName.text = choice.name

        // A quantity of 3 shows as x3.
        binding.labelQuantity.text = "x${choice.quantity}"

        if(showCost) {
            binding.labelCost
                .setText(
                    choice.cost.formatSignedCurrency(currencySymbol, true)
                )
        }else{
            binding.labelCost.visibility = GONE
        }
    }
}
