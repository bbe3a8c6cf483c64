/*
 * Declares a package-private abstract class whose body contains no members.
 */
package app.proto;

abstract class DynamicMethodSwitchMap7 {}
