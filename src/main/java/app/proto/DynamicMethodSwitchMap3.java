/*
 * Holds one empty abstract class, which cannot be instantiated by itself.
 */
package app.proto;

abstract class DynamicMethodSwitchMap3 {}
