package extensions

import android.text.SpannableString
import androidx.annotation.ColorInt
import app.text.colorize
import app.text.concatSpannable

/** The text in the given colour. */
fun colorizeText(@ColorInt color: Int, text: CharSequence): SpannableString = colorize(color, text)

/** The spannable with plain text appended, its spans kept. */
fun appendText(spannable: SpannableString, text: String): SpannableString = spannable.concatSpannable(text)
