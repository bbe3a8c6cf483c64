/*
 * Fixed set of taxi stand states, each holding the drawable resource id used to draw it; callers
 * pick the state and read background.
 */
package com.dalteza.fusionapplication.feature.taxi.model;

import com.london.fenchurch.R;

/**
 * How busy a taxi stand is, from its colour; OFFLINE when it is out of service or closed.
 * background is the drawable that marks the status in the lists and the banner.
 */
public enum StationStatus {
    IDLE(R.drawable.taxi_status_idle),
    BUSY(R.drawable.taxi_status_busy),
    VERY_BUSY(R.drawable.taxi_status_very_busy),
    OFFLINE(R.drawable.taxi_status_offline);

    public final int background;

    StationStatus(int background) {
        this.background = background;
    }
}
