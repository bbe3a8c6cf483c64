/*
 * Builds the same consent line as AgreeTermsSpanProvider, except that only the trailing asterisk
 * is passed through colorize with error_text. The I-agree and underlined terms-and-policies text
 * keep their default colour. The constructor takes Resources before Context, the reverse of the
 * other provider.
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
internal class AgreeTermsSpanProviderReversed(
    private val resources: Resources,
    private val context: Context
) : () -> SpannableString {
    override fun invoke(): SpannableString {
        // No colorize wraps this pair, which is the only difference in the output.
        val agreeTermsAndPolicies =
            resources.getString(R.string.i_agree)
                .copySpannable()
                .concatSpannable(
                    resources.getString(R.string.terms_and_policies)
                        .underline()
                )
        val requiredText = colorize(ContextCompat.getColor(context, R.color.error_text), "*")

        return agreeTermsAndPolicies.concatSpannable(requiredText)
    }
}
