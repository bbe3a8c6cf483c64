/*
 * Immutable, serializable set of values for one progress display: the progress and icon, the
 * overview status text and its color resource, and two filter status texts.
 */
package com.dalteza.fusionapplication.feature.taxi.view.progress;

import java.io.Serializable;

public class TaxiProgressViewModel implements Serializable {

  /**
   * Expected to be in the range 0 to 1. TaxiProgressBar clamps any value outside that range.
   */
  public final float progress;

  public final int icon;

  public final String overviewStatusDisplay;

  public final String filterStatusDisplay;

  public final String filterStatusDisplayEnd;

  public final int displayColor;

  public TaxiProgressViewModel(
      int icon,
      float progress,
      String overviewStatusDisplay,
      String filterStatusDisplay,
      String filterStatusDisplayEnd,
      int displayColor) {

    this.icon = icon;
    this.progress = progress;
    this.overviewStatusDisplay = overviewStatusDisplay;
    this.filterStatusDisplay = filterStatusDisplay;
    this.filterStatusDisplayEnd = filterStatusDisplayEnd;
    this.displayColor = displayColor;
  }
}
