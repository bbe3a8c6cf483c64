/*
 * Builds a required field's title: each call copies the field title into a spannable and appends
 * an asterisk in the error text colour. It has the same call shape as FieldTitle, so either can
 * supply a title.
 */
package app.cart.addon

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import com.dalteza.fusionapplication.data.model.response.ordering.OrderAdditionalFieldsModel
import com.london.fenchurch.R

internal class RequiredFieldTitle(
    private val model: OrderAdditionalFieldsModel,
    private val context: Context
) : () -> SpannableString {
    override fun invoke(): SpannableString =
        model.title.copySpannable().concatSpannable(colorize(ContextCompat.getColor(context, R.color.error_text), "*"))
}
