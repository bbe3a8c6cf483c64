/*
 * Declares an empty package-private abstract class with no members.
 */
package app.ble.credential;

abstract class BaseHelper {}
