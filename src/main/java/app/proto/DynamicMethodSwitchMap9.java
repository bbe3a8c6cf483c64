/*
 * Defines a memberless abstract class accessible only inside package app.proto.
 */
package app.proto;

abstract class DynamicMethodSwitchMap9 {}
