/*
 * Builds one consent line as a SpannableString: the I-agree string is joined to an underlined
 * terms-and-policies string, the pair is passed through colorize with the error_text colour, and a
 * separately coloured asterisk is appended. Each call to invoke rebuilds the text from current
 * resources.
 */
package app.cart.addon

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.london.fenchurch.R
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import app.text.underline

/**
 * Creates the Agree Terms and Policies text, followed by a required marker
 */
internal class AgreeTermsSpanProvider(
    private val context: Context,
    private val resources: Resources
) : () -> SpannableString {
    override fun invoke(): SpannableString {
        val agreeTermsAndPolicies =
            colorize(
                ContextCompat.getColor(context, R.color.error_text),
                resources.getString(R.string.i_agree)
                    .copySpannable()
                    .concatSpannable(
                        resources.getString(R.string.terms_and_policies)
                            .underline()
                    )
            )
        // The asterisk gets its own colorize call because it is concatenated after the already
        // coloured pair.
        val requiredText = colorize(ContextCompat.getColor(context, R.color.error_text), "*")

        return agreeTermsAndPolicies.concatSpannable(requiredText)
    }
}
