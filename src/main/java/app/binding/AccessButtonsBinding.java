/*
 * Wraps an inflated view tree and exposes its two buttons as fields, so callers can use them
 * without looking them up again. bind is the only way to get an instance. It looks up each id in
 * turn and either returns a binding or throws, naming the first id it could not find. There is no
 * inflate method, so the caller must inflate the layout and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

/** Binding for a layout with a contact-support and a register-access button. */
public final class AccessButtonsBinding implements ViewBinding {
  private final LinearLayout root;

  public final CustomMaterialButton contactSupportButton;

  public final CustomMaterialButton registerAccessButton;

  private AccessButtonsBinding(LinearLayout root, CustomMaterialButton contactSupportButton,
      CustomMaterialButton registerAccessButton) {
    this.root = root;
    this.contactSupportButton = contactSupportButton;
    this.registerAccessButton = registerAccessButton;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static AccessButtonsBinding bind(View rootView) {
      // id always holds the id of the lookup in progress, so after a break it names the view that
      // was missing.
      int id;
      missingId: {
      id = R.id.btnContactSupport;
      CustomMaterialButton contactSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButton == null) {
        break missingId;
      }

      id = R.id.btnRegisterAccess;
      CustomMaterialButton registerAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (registerAccessButton == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a LinearLayout fails this cast
      // with a ClassCastException.
      return new AccessButtonsBinding((LinearLayout) rootView, contactSupportButton,
          registerAccessButton);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }
}
