/*
 * Bar over a fixed background color whose inner view is sized to a fraction of the bar's own
 * width.
 */
package com.dalteza.fusionapplication.feature.taxi.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.london.fenchurch.R;

public class TaxiProgressBar extends FrameLayout {

  private View progressBarView;

  public TaxiProgressBar(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context);
  }

  private void init(Context context) {

    inflate(context, R.layout.taxi_progress_bar, this);
    setBackgroundColor(ContextCompat.getColor(context, R.color.taxi_progress_bar_background_color));
    progressBarView = findViewById(R.id.progress_bar);
  }

  private void applyProgressWidth(float progress) {
    // New params are created on each call. The width is the bar width times progress, truncated,
    // and the height matches the bar. For example, 0.25 on a 400 px bar gives 100 px.
    progressBarView.setLayoutParams(new FrameLayout.LayoutParams(
        (int) (getWidth() * progress), getHeight()));
    requestLayout();
  }

  /**
   * Out-of-range values are clamped: 1.4 becomes 1 and -0.2 becomes 0. Posting defers the sizing
   * until the message queue runs, so getWidth reflects a completed layout.
   */
  public void setProgress(float progress) {

    if (progress > 1) {
      progress = 1;
    } else if (progress < 0) {
      progress = 0;
    }

    final float finalProgress = progress;

    post(() -> applyProgressWidth(finalProgress));
  }
}
