package form

import app.form.FormField

/** Shows the field's own error text (the generic one naming its label). */
fun FormField.showFieldError() = showError(null)
