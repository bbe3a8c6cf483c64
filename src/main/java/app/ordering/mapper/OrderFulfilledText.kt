package app.ordering.mapper

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import app.text.colorize
import com.london.fenchurch.R

/**
 * Produces, on each call, the given text tinted by colorize with the order_complete colour, the
 * same colour the complete status uses.
 */
internal class OrderFulfilledText(private val context: Context, private val text: String) : () -> SpannableString {

    override fun invoke(): SpannableString =

        colorize(ContextCompat.getColor(context, R.color.order_complete), text)
}
