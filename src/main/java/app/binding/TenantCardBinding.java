/*
 * Binds a CardView that shows tenant and user name labels along with two logo images. bind casts
 * the root first, then requires both labels and both logos to be found by id, in that order. It
 * throws a NullPointerException naming the first absent id. Only the two name labels are held as
 * fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TenantCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView tenantNameLabel;

  @NonNull
  public final CustomTextView userNameLabel;

  private TenantCardBinding(@NonNull CardView rootView, @NonNull CardView tenantCardLayout,
      @NonNull CustomTextView tenantNameLabel, @NonNull CustomTextView userNameLabel,
      @NonNull ImageView logoNfc, @NonNull ImageView logoWifi) {
    this.rootView = rootView;
    this.tenantNameLabel = tenantNameLabel;
    this.userNameLabel = userNameLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TenantCardBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // even when every child is present. The cast result is the same object as rootView.
      CardView tenantCardLayout = (CardView) rootView;
      id = R.id.labelTenantName;
      CustomTextView tenantNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tenantNameLabel == null) {
        break missingId;
      }

      id = R.id.labelUserName;
      CustomTextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The logo images are required as well: if logoNfc is absent, id is R.id.logoNfc at the
      // break and the message names it.
      id = R.id.logoNfc;
      ImageView logoNfc = ViewBindings.findChildViewById(rootView, id);
      if (logoNfc == null) {
        break missingId;
      }

      id = R.id.logoWifi;
      ImageView logoWifi = ViewBindings.findChildViewById(rootView, id);
      if (logoWifi == null) {
        break missingId;
      }

      return new TenantCardBinding((CardView) rootView, tenantCardLayout, tenantNameLabel,
          userNameLabel, logoNfc, logoWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
