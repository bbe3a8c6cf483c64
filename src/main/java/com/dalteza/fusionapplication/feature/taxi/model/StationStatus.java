package com.dalteza.fusionapplication.feature.taxi.model;

/**
 * How busy a taxi stand is, from its colour; OFFLINE when it is out of service or closed.
 */
public enum StationStatus {
    IDLE,
    BUSY,
    VERY_BUSY,
    OFFLINE
}
