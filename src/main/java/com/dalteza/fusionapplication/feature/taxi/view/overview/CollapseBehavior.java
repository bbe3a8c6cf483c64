/*
 * Moves a view vertically in step with a bottom sheet in the same CoordinatorLayout.
 * layoutDependsOn makes every sibling whose behavior is a BottomSheetBehavior a dependency. Each
 * time that sheet moves, onDependentViewChanged calls applyTranslation. applyTranslation sets the
 * child's translationY to half of how far the sheet's top has risen above its peek position, but
 * only while the sheet top stays at or below 1/2.8 of the parent height. halve is also used by
 * TaxiOverviewBottomSheet to scale the offset it sends to the map.
 */
package com.dalteza.fusionapplication.feature.taxi.view.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CollapseBehavior<V extends ViewGroup> extends CoordinatorLayout.Behavior {

  public CollapseBehavior(Context context, AttributeSet attribute) {
    super(context, attribute);
  }

  /**
   * Returns false for a view that is not laid out with CoordinatorLayout params, so views outside
   * a CoordinatorLayout never count as sheets.
   */
  private static boolean isBottomSheet(View child) {

    final ViewGroup.LayoutParams params = child.getLayoutParams();

    if (params instanceof CoordinatorLayout.LayoutParams) {
      return ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior;
    }

    return false;
  }

  public boolean applyTranslation(CoordinatorLayout parent, ViewGroup child,
      View dependency) {

    if (isBottomSheet(dependency)) {

      BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();

      if (sheetBehavior != null) {

        int headerHeight = sheetBehavior.getPeekHeight();

        int sheetTop = dependency.getTop();
        // For example, a 2800 px parent gives 1000. Once the sheet top rises above 1000, the
        // translation is left as it was and false is returned.
        float visibleSheetTop = parent.getHeight() / 2.8f;

        if (sheetTop >= visibleSheetTop) {

          // The top of a sheet at peek height is parentHeight - peek. With a parent of 2800, a
          // peek of 160 and a top of 2000, this gives -640, and the translation becomes -320.
          int distanceFromTop = sheetTop - parent.getHeight() + headerHeight;

          // Moves the child up by half of how far the sheet rises; never moves it down.
          child.setTranslationY(halve(distanceFromTop > 0 ? 0 : distanceFromTop));

          return true;
        }
      }
    }

    return false;
  }

  /**
   * Arithmetic shift, so odd values round toward negative infinity: -641 gives -321 and 5 gives 2.
   */
  static float halve(int value) {
    return value >> 1;
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return isBottomSheet(dependency);
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    return applyTranslation(parent, (ViewGroup) child, dependency);
  }
}
