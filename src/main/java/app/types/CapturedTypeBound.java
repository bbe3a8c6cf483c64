/*
 * Memberless subtype of TypeMarker, returned by asCapturedType and taken by getCapturedLowerBound.
 */
package app.types;

public interface CapturedTypeBound extends TypeMarker {
}
