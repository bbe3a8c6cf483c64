/*
 * Binds the visiting hours bottom sheet layout, rooted at a LinearLayout, and exposes only its
 * opening hours list. inflate builds bottom_sheet_vms_visiting_hours and passes the root to bind,
 * which needs openingHoursListView and then vendorName and throws on the first one missing.
 * vendorName must be present for bind to succeed but is not kept in a field.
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

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class VisitingHoursSheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Found under the layout id openingHoursListView, not under the field's own name.
   */
  public final CustomRecyclerView openingHoursList;

  /**
   * vendorName is passed in to match bind's lookups but is not stored.
   */
  private VisitingHoursSheetBinding(LinearLayout rootView,
      CustomRecyclerView openingHoursList, CustomTextView vendorName) {
    this.rootView = rootView;
    this.openingHoursList = openingHoursList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitingHoursSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root stays detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisitingHoursSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_vms_visiting_hours, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitingHoursSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.openingHoursListView;
      CustomRecyclerView openingHoursList = ViewBindings.findChildViewById(rootView, id);
      if (openingHoursList == null) {
        break missingId;
      }

      id = R.id.vendorName;
      CustomTextView vendorName = ViewBindings.findChildViewById(rootView, id);
      if (vendorName == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even when both
      // children were found.
      return new VisitingHoursSheetBinding((LinearLayout) rootView, openingHoursList, vendorName);
    }
    // Example: if openingHoursListView is missing, id still holds that id, vendorName is never
    // looked up, and the message ends with the list's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
