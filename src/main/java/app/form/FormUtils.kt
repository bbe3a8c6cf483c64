/*
 * Declares FormUtils with only a private constructor, so no other code can create one.
 */
package app.form

class FormUtils private constructor()
