package model;

/**
 * A lock an offline-lock scan found.
 */
public interface AccessDevice {
}
