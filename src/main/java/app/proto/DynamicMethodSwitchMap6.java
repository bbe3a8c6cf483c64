/*
 * Defines an abstract class without members, restricted to package app.proto.
 */
package app.proto;

abstract class DynamicMethodSwitchMap6 {}
