/*
 * Single-method contract deciding whether two type markers denote equal types.
 */
package app.types;

public interface TypeEqualityChecker {
    boolean equalTypes(TypeMarker first, TypeMarker second);
}
