/*
 * Binds a LinearLayoutCompat root containing a contactBtn child and exposes that child as a typed
 * field. bind is the only factory. It throws a NullPointerException naming the id when the child
 * is absent, and a ClassCastException if the root has another type.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.london.fenchurch.R;

public final class ContactButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat contactBtn;

  private ContactButtonBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contactBtn) {
    this.rootView = rootView;
    this.contactBtn = contactBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactButtonBinding bind(@NonNull View rootView) {
    // Look up the required child; leave the block with its id if it is missing.
    int id;
    missingId: {
      id = R.id.contactBtn;
      LinearLayoutCompat contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      // contactBtn is found beneath the root, so it is a different view from the root even though
      // both have the same type.
      return new ContactButtonBinding((LinearLayoutCompat) rootView, contactBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
