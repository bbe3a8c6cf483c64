// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

/** A step of a running transaction; the stand-in's transactions finish in one step and send none. */
public class OrigoProgressEvent {
}
