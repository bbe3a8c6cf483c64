/*
 * Declares what a form reads and sets on each field: identity, value, label, styling and input
 * flags, plus error display and validation.
 */
package app.form

import com.dalteza.fusionapplication.customview.formfields.FormFieldValue

/**
 * One field of a custom-field form: its id, value, label and the state the form reads and sets.
 */
interface FormField {
    var fieldId: String?

    var value: FormFieldValue

    var label: CharSequence?

    var isBold: Boolean

    var isMandatory: Boolean

    var enableInput: Boolean

    fun showError(error: String?)

    fun clearError()

    fun isValid(): Boolean
}
