package app.ordering.mapper

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import app.text.colorize
import com.london.fenchurch.R

/**
 * Produces, on each call, the given text passed through colorize with the order_rejected colour
 * resolved from the context, as a SpannableString.
 */
internal class OrderRejectedText(private val context: Context, private val text: String) : () -> SpannableString {

    override fun invoke(): SpannableString =

        colorize(ContextCompat.getColor(context, R.color.order_rejected), text)
}
