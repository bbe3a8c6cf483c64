// Stand-in for a part of the Origo mobile-keys SDK (no served artifact) that its in-tree files use.
package com.selbevia.origo.statistics;

/** The kinds of statistics event; the in-tree files name none. */
public enum EventType {
}
