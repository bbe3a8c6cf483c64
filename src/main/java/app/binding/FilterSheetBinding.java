/*
 * Binds the filter bottom sheet, which has a done button and a list view under a LinearLayout
 * root. The one-argument inflate forwards to the three-argument form with no parent and no
 * attachment. That form inflates bottom_sheet_filter and passes the new root to bind. bind checks
 * doneBtn, then filterListView, and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class FilterSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton doneBtn;

  @NonNull
  public final CustomRecyclerView filterListView;

  private FilterSheetBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton doneBtn, @NonNull CustomRecyclerView filterListView) {
    this.rootView = rootView;
    this.doneBtn = doneBtn;
    this.filterListView = filterListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, addView is never reached, and the inflated root receives no
    // layout parameters from a parent until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the sheet's own root, which bind
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.bottom_sheet_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSheetBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.doneBtn;
      CustomMaterialButton doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.filterListView;
      CustomRecyclerView filterListView = ViewBindings.findChildViewById(rootView, id);
      if (filterListView == null) {
        break missingId;
      }

      // Both children were found; a root that is not a LinearLayout throws ClassCastException
      // here.
      return new FilterSheetBinding((LinearLayout) rootView, doneBtn, filterListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
