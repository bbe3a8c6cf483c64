/*
 * Empty sealed root, so its direct subclasses must stay in this package and module.
 */
package app.booking.state

sealed class ScreenItem {

}
