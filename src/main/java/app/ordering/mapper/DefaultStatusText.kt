/*
 * Produces, on each call, the given text passed through colorize with the text_color colour looked
 * up from the context, as a SpannableString.
 */
package app.ordering.mapper

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import app.text.colorize
import com.london.fenchurch.R

internal class DefaultStatusText(private val context: Context, private val text: String) : () -> SpannableString {

    override fun invoke(): SpannableString =

        colorize(ContextCompat.getColor(context, R.color.text_color), text)
}
