/*
 * Binds a terms screen whose LinearLayout root holds a close footer button and a text view for the
 * terms. inflate builds the layout and calls bind. bind finds the two children by ID in order and
 * throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class VmsTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FooterButton closeBtn;

  @NonNull
  public final TextView termsView;

  private VmsTermsBinding(@NonNull LinearLayout root, @NonNull FooterButton closeBtn,
      @NonNull TextView termsView) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.termsView = termsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Shortcut for inflating with no parent and no attach, which leaves the root unattached for the
   * caller to place.
   */
  @NonNull
  public static VmsTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmsTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent, if any, only shapes the root's layout
    // parameters. Attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vms_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VmsTermsBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      id = R.id.closeBtn;
      FooterButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.termsView;
      TextView termsView = ViewBindings.findChildViewById(rootView, id);
      if (termsView == null) {
        break missingId;
      }

      // Both children must be found before the root is cast, so a missing closeBtn is reported
      // even when the root is not a LinearLayout.
      return new VmsTermsBinding((LinearLayout) rootView, closeBtn, termsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
