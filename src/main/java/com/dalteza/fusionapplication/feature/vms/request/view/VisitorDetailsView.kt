/*
 * Form section for one visitor, inflated into itself, that starts expanded with its remove action
 * hidden. The owning form numbers it with setCount, shows remove with setRemoveEnabled and gets
 * removal taps through setListener. isComplete checks only that the fields are filled. getDetails
 * also checks the email format, marks the bad fields and builds the Details.
 */
package com.dalteza.fusionapplication.feature.vms.request.view

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.VisitorDetailsBinding
import com.london.fenchurch.R

/**
 * One visitor's section of the visitor request form: a numbered header that folds the name, email
 * and company fields away, and a remove action that hands the section to the listener.
 */
class VisitorDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** What the request sends for one visitor. */
    data class Details(val name: String, val email: String, val companyName: String)

    /**
     * attachToParent is true, so the layout's views become children of this LinearLayout.
     */
    private val binding = VisitorDetailsBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: ((VisitorDetailsView) -> Unit)? = null

    init {
        orientation = VERTICAL
        binding.nameField.label = context.getString(R.string.name)
        binding.emailField.label = context.getString(R.string.email)
        binding.companyField.label = context.getString(R.string.company)
        listOf(binding.nameField, binding.emailField, binding.companyField).forEach { it.isMandatory = true }
        binding.removeLabel.text = context.getString(R.string.vms_remove_visitor)
        // Passes this section, so one listener can serve several of them.
        binding.removeLabel.setOnClickListener { listener?.invoke(this) }
        binding.header.setOnClickListener { setExpanded(!isExpanded()) }
        setRemoveEnabled(false)
        setExpanded(true)
    }

    /** The number shown in the header. */
    fun setCount(count: Int) {
        binding.visitorLabel.text = context.getString(R.string.vms_visitor_number, count)
    }

    fun setRemoveEnabled(enabled: Boolean) {
        binding.removeLabel.visibility = if (enabled) VISIBLE else GONE
    }

    /** Called with this section when its remove action is tapped. */
    fun setListener(listener: (VisitorDetailsView) -> Unit) {
        this.listener = listener
    }

    /**
     * Expansion has no field of its own; the form container's visibility is the state.
     */
    fun isExpanded() = binding.formContainer.visibility == VISIBLE

    fun setExpanded(expanded: Boolean) {
        binding.formContainer.visibility = if (expanded) VISIBLE else GONE
        binding.arrowImage.setImageResource(if (expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
    }

    /** Every field holds text. */
    fun isComplete() = listOf(name(), email(), company()).none { it.isBlank() }

    /**
     * The visitor's details, or null, with the errors shown, while a field is empty or the email
     * is not an address.
     */
    fun getDetails(): Details? {
        // Every field is checked before returning, so all errors show at once rather than just the
        // first.
        var valid = true
        if (name().isBlank()) {
            binding.nameField.showError(null)
            valid = false
        }
        // email() is trimmed, so an address with trailing spaces passes; an empty email fails the
        // pattern like any malformed one.
        if (!Patterns.EMAIL_ADDRESS.matcher(email()).matches()) {
            binding.emailField.showError(null)
            valid = false
        }
        if (company().isBlank()) {
            binding.companyField.showError(null)
            valid = false
        }
        // isBlank also rejects whitespace-only text; the values handed back are trimmed.
        return if (valid) Details(name().trim(), email().trim(), company().trim()) else null
    }

    private fun name() = binding.nameField.text

    private fun email() = binding.emailField.text.trim()

    private fun company() = binding.companyField.text
}
