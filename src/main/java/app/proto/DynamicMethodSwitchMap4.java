/*
 * Declares a package-private abstract class that has no fields or methods.
 */
package app.proto;

abstract class DynamicMethodSwitchMap4 {}
