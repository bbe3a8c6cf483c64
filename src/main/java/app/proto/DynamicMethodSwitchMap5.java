/*
 * Provides an empty abstract type reachable only from within app.proto.
 */
package app.proto;

abstract class DynamicMethodSwitchMap5 {}
