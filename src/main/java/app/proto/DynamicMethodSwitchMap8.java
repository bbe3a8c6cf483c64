/*
 * Holds an empty abstract class, usable only through subclasses in app.proto.
 */
package app.proto;

abstract class DynamicMethodSwitchMap8 {}
