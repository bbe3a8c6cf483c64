/*
 * Compound row of an icon, a progress bar and a status text. The constructor inflates the layout
 * and gives the icon and the text the same width, taken from the optional iconWidth attribute with
 * a default of 22 dp. bind copies a TaxiProgressViewModel's icon, progress, overview text and
 * color into setStatus. The model's filter texts are not used here.
 */
package com.dalteza.fusionapplication.feature.taxi.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

public class TaxiOverviewProgress extends LinearLayout {

  private AppCompatImageView leftIcon;

  private TaxiProgressBar progressBar;

  private CustomTextView statusText;

  public TaxiOverviewProgress(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context, attributeSet);
  }

  /**
   * Giving both views the same width lines the icons and texts up in a column. The casts require
   * both views to have LinearLayout params.
   */
  private void setIconWidth(int width) {

    LayoutParams iconParams = (LayoutParams) leftIcon.getLayoutParams();
    iconParams.width = width;

    leftIcon.setLayoutParams(iconParams);

    LayoutParams textParams = (LayoutParams) statusText.getLayoutParams();
    textParams.width = width;

    statusText.setLayoutParams(textParams);
  }

  private void init(Context context, AttributeSet attributeSet) {

    inflate(context, R.layout.taxi_overview_progress, this);

    leftIcon = findViewById(R.id.left_icon);

    progressBar = findViewById(R.id.taxi_state_progress);

    statusText = findViewById(R.id.status_text);

    // The default is 22 dp. It is kept when there is no attribute set or when the iconWidth
    // attribute is unset.
    int iconWidth = (int) AppUiUtils.dpToPx(22, context);
    if (attributeSet != null) {

      TypedArray tArray = context.obtainStyledAttributes(attributeSet, StyleableAttributes.taxiOverviewProgressAttrs);

      // getDimension returns pixels as a float, and the cast truncates it. For example, 22.6 px
      // becomes 22.
      iconWidth = (int) tArray.getDimension(R.styleable.TaxiOverviewProgress_iconWidth, iconWidth);

      // The TypedArray is returned to the system once the width has been read, and it must not be
      // used after this.
      tArray.recycle();
    }

    setIconWidth(iconWidth);
  }

  /**
   * displayColor must be a color resource id, because it is resolved through
   * ContextCompat.getColor rather than used as a color value.
   */
  public void setStatus(int icon, float progress, String status, int displayColor) {

    leftIcon.setImageResource(icon);
    progressBar.setProgress(progress);
    statusText.setText(status);
    statusText.setTextColor(ContextCompat.getColor(getContext(), displayColor));
  }

  public void bind(TaxiProgressViewModel model) {
    setStatus(model.icon, model.progress, model.overviewStatusDisplay, model.displayColor);
  }
}
