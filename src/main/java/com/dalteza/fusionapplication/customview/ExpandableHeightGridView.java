/*
 * Lets a GridView, once expanded, measure all of its rows instead of scrolling within a bounded
 * height, so it can sit inside another scrolling view.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

  boolean expanded = false;

  public ExpandableHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    if (isExpanded()) {
      // MEASURED_SIZE_MASK is the largest height a measure spec can carry, so AT_MOST with it
      // gives all rows room; the measured height is then written into the layout params.
      int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
          MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);

      ViewGroup.LayoutParams params = getLayoutParams();
      params.height = getMeasuredHeight();
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }
}
