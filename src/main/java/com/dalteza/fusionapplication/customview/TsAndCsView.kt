/*
 * A row for accepting one policy, made of a checkbox, a tappable label that opens the policy text,
 * a warning label and an optional divider. bind copies the policy's accepted state into the
 * checkbox, wires the listeners and builds the label. The checkbox listener writes each change
 * back to the passed Policy, so that object is mutated in place. The label takes one of four
 * styles from two flags: mandatory policies get a red asterisk, and showWarning colours the
 * agreement text red and shows the warning label.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.feature.legal.ActivityTerms
import com.london.fenchurch.R
import app.text.build
import app.text.colorize
import app.text.copySpannable
import app.text.plus
import app.text.underline
import app.binding.TermsAndConditionsBinding

class TsAndCsView : LinearLayout {

    private val binding = TermsAndConditionsBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    fun bind(
        terms: Policy,
        showDivider: Boolean = false,
        showWarning: Boolean = false,
        onChecked: () -> Unit
    ) {

        binding.termsLabel.setOnClickListener { openTerms(terms, it) }
        binding.termsView.isChecked = terms.isAccepted
        binding.termsView.setCustomOnCheckedChangeListener { button, isChecked ->
            onTermsChecked(onChecked, terms, button, isChecked)
        }

        bindTermsLabel(terms, showWarning)

        // The warning text is the please_accept string followed directly by the policy title; its
        // visibility is set in bindTermsLabel.
        binding.warningLabel.label = resources.getString(R.string.please_accept) + terms.title
        binding.warningLabel.state = InfoLabelView.State.ERROR
        binding.view2.visibility = if (showDivider) View.VISIBLE else View.GONE
        visibility = VISIBLE
    }


    fun isTermsChecked() = binding.termsView.isChecked

    /**
     * onChecked runs before isAccepted is updated, so it still sees the policy's previous state.
     */
    private fun onTermsChecked(onChecked: () -> Unit, terms: Policy, button: CompoundButton, isChecked: Boolean) {
        onChecked()
        terms.isAccepted = isChecked
        // Checking the box removes the red styling and hides the warning, while unchecking leaves
        // the label as it was.
        if (isChecked) {
            bindTermsLabel(terms, false)
        }
    }

    private fun openTerms(terms: Policy, view: View) {
        // Opens the policy text in ActivityTerms in READ mode.
        context.startActivity(ActivityTerms.createIntent(context, terms, ActivityTerms.Mode.READ))
    }

    private fun bindTermsLabel(terms: Policy, showWarning: Boolean) {
        binding.termsLabel.text = when {
            // Mandatory with a warning: the whole phrase and the asterisk are in the error colour.
            terms.isMandatory && showWarning -> {
                build {
                    colorize(
                        ContextCompat.getColor(context, R.color.error_text),
                        copySpannable(resources.getString(R.string.i_agree)) + underline(terms.title)
                    ) + colorize(ContextCompat.getColor(context, R.color.error_text), " *")
                }
            }
            // Mandatory without a warning: the phrase is plain and only the asterisk is red.
            terms.isMandatory && !showWarning -> {
                build {
                    copySpannable(resources.getString(R.string.i_agree)) +
                        underline(terms.title) +
                        colorize(
                            ContextCompat.getColor(context, R.color.error_text),
                            " *"
                        )
                }
            }
            // Optional with a warning: the phrase is red and there is no asterisk.
            !terms.isMandatory && showWarning -> {
                build {
                    colorize(
                        ContextCompat.getColor(context, R.color.error_text),
                        copySpannable(resources.getString(R.string.i_agree)) + underline(terms.title)
                    )
                }
            }
            else -> {
                // Optional without a warning: the plain phrase with an underlined title.
                build {
                    copySpannable(resources.getString(R.string.i_agree)) + underline(terms.title)
                }
            }
        }

        binding.warningLabel.visibility = if (showWarning) VISIBLE else GONE
    }
}
