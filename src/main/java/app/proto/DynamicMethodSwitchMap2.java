/*
 * Defines a memberless abstract class that code outside app.proto cannot reference.
 */
package app.proto;

abstract class DynamicMethodSwitchMap2 {}
