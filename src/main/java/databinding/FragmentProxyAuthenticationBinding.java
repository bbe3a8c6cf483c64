/*
 * Binds the proxy authentication screen. inflate loads the layout, optionally adds it to a parent,
 * and passes the new root to bind. bind looks up the description text, PIN entry, error container,
 * error text and continue button in that order. If any is absent, bind stops at the first missing
 * one and throws a NullPointerException naming its resource, so no field is null once an instance
 * exists. The root view must be a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class FragmentProxyAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final CustomEditText etPinEntry;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final CustomTextView errorText;

  @NonNull
  public final CustomMaterialButton btnContinue;

  private FragmentProxyAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView descriptionText, @NonNull CustomEditText etPinEntry, @NonNull LinearLayout errorView, @NonNull CustomTextView errorText, @NonNull CustomMaterialButton btnContinue) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.etPinEntry = etPinEntry;
    this.errorView = errorView;
    this.errorText = errorText;
    this.btnContinue = btnContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProxyAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than parent, so bind
    // receives the inflated view, while parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_proxy_authentication, parent, false);
    if (attachToParent) {
      // parent is marked @Nullable, yet it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProxyAuthenticationBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.descriptionText;
      CustomTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.etPinEntry;
      CustomEditText etPinEntry = ViewBindings.findChildViewById(rootView, id);
      if (etPinEntry == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.errorText;
      CustomTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      return new FragmentProxyAuthenticationBinding((LinearLayout) rootView, descriptionText, etPinEntry, errorView, errorText, btnContinue);
    }
    // getResourceName gives the full package:type/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
