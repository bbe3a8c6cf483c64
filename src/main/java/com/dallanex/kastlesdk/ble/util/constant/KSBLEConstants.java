/*
 * Holds the wait time that KSBLEManager.openedThisVisit applies to offline locks. The private
 * constructor prevents instances.
 */
package com.dallanex.kastlesdk.ble.util.constant;

/**
 * BLE timing constants.
 */
public class KSBLEConstants {

    /** How long a reader is left alone after its door opened. */
    public static final long DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS = 5000L;

    private KSBLEConstants() {
    }
}
