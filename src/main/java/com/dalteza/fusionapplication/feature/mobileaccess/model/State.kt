/*
 * Holds only on or off, with no in-between states.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.model

/** Whether a radio the access screens need (Bluetooth, NFC) is on. */
enum class State {
    STATE_ON,
    STATE_OFF
}
