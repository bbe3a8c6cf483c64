/*
 * Returns the additional field's title as a new spannable copy each time it is invoked.
 */
package app.cart.addon

import android.text.SpannableString
import app.text.copySpannable
import com.dalteza.fusionapplication.data.model.response.ordering.OrderAdditionalFieldsModel

internal class FieldTitle(
    private val model: OrderAdditionalFieldsModel
) : () -> SpannableString {
    override fun invoke(): SpannableString =
        model.title.copySpannable()
}
