/*
 * Memberless subtype of TypeMarker, returned by asFlexibleType in the type system context.
 */
package app.types;

public interface FlexibleTypeMarker extends TypeMarker {
}
