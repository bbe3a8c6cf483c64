/*
 * Implementers override forceRefresh to return true when fresh data is wanted.
 */
package common;

/**
 * A request that may skip the stored and cached answers of an earlier one; by default it does not.
 */
public interface RefreshableRequest {
    default boolean forceRefresh() {
        return false;
    }
}
