/*
 * Binds the dallanex registration success layout, rooted at a CustomRelativeLayout, and exposes
 * its start button and device registration note. inflate creates the tree from
 * fragment_dallanex_registration_success and passes the root to bind, which checks five ids in
 * order and throws on the first one missing. Only two of the five found views are kept as fields.
 * The toolbar, descriptionTitle and pinVerificationDescription must be present but cannot be
 * reached through this binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

public final class DallanexRegistrationSuccessBinding implements ViewBinding {
  private final CustomRelativeLayout rootView;

  public final CustomMaterialButton btnStartUsing;

  public final InfoLabelView cvDeviceRegistrationNote;

  /**
   * Receives all five views in bind's lookup order but stores only btnStartUsing and
   * cvDeviceRegistrationNote.
   */
  private DallanexRegistrationSuccessBinding(CustomRelativeLayout rootView,
      CustomMaterialButton btnStartUsing, CbreToolbar cbreToolbarView,
      InfoLabelView cvDeviceRegistrationNote, CustomTextView descriptionTitle,
      CustomTextView pinVerificationDescription) {
    this.rootView = rootView;
    this.btnStartUsing = btnStartUsing;
    this.cvDeviceRegistrationNote = cvDeviceRegistrationNote;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DallanexRegistrationSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater with attach set to false, so layout params come from parent
    // while the view stays detached until the explicit addView.
    View root = inflater.inflate(R.layout.fragment_dallanex_registration_success, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DallanexRegistrationSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The start button is checked first, so it is the id reported when the whole layout is
      // wrong.
      id = R.id.btnStartUsing;
      CustomMaterialButton btnStartUsing = ViewBindings.findChildViewById(rootView, id);
      if (btnStartUsing == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.cvDeviceRegistrationNote;
      InfoLabelView cvDeviceRegistrationNote = ViewBindings.findChildViewById(rootView, id);
      if (cvDeviceRegistrationNote == null) {
        break missingId;
      }

      id = R.id.descriptionTitle;
      CustomTextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.pinVerificationDescription;
      CustomTextView pinVerificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinVerificationDescription == null) {
        break missingId;
      }

      // The cast to CustomRelativeLayout runs only once all five views were found, so a root of
      // another type throws ClassCastException here.
      return new DallanexRegistrationSuccessBinding((CustomRelativeLayout) rootView, btnStartUsing,
          cbreToolbarView, cvDeviceRegistrationNote, descriptionTitle, pinVerificationDescription);
    }
    // Example: if cbre_toolbar_view is missing, btnStartUsing has already been found and id stays
    // at R.id.cbre_toolbar_view. The remaining three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
