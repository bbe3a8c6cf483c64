// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

/** Information a reader sends during an NFC session; the stand-in sends none. */
public enum OrigoReaderConnectionInfoType {
}
