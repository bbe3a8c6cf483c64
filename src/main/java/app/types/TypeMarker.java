/*
 * Memberless marker extending ProductOptionsView; CapturedTypeBound and FlexibleTypeMarker build
 * on it.
 */
package app.types;

public interface TypeMarker extends ProductOptionsView {
}
