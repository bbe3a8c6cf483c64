/*
 * Declares an empty abstract class, visible only inside package app.proto.
 */
package app.proto;

abstract class DynamicMethodSwitchMap1 {}
