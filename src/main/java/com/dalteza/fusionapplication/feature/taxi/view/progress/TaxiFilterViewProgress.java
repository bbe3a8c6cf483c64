/*
 * Compound row that inflates an icon, a progress bar and two status texts into itself. setStatus
 * sets all four in one call.
 */
package com.dalteza.fusionapplication.feature.taxi.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public class TaxiFilterViewProgress extends LinearLayout {

  private AppCompatImageView leftIcon;

  private TaxiProgressBar progressBar;

  private CustomTextView statusText;

  private CustomTextView statusTextEnd;

  public TaxiFilterViewProgress(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context);
  }

  private void init(Context context) {

    // Inflating with this as the root attaches the layout's children here, so the findViewById
    // calls below can find them.
    inflate(context, R.layout.taxi_filterview_progress, this);

    leftIcon = findViewById(R.id.left_icon);

    progressBar = findViewById(R.id.taxi_state_progress);

    statusText = findViewById(R.id.status_text);

    statusTextEnd = findViewById(R.id.status_text_end);
  }

  /**
   * TaxiProgressBar clamps progress to the range 0 to 1 and applies it in a posted task, so the
   * bar can update after the texts.
   */
  public void setStatus(int icon, float progress, String status, String statusEnd) {
    leftIcon.setImageResource(icon);
    progressBar.setProgress(progress);
    statusText.setText(status);
    statusTextEnd.setText(statusEnd);
  }
}
