/*
 * Wraps a layout inflated straight into a caller's container and exposes its one text view.
 * inflate adds the layout's views to parent and then binds parent itself, so getRoot returns the
 * caller's container rather than a new view. bind must therefore find the text view among parent's
 * descendants.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import java.util.Objects;

public final class AccordionNavItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView navText;

  private AccordionNavItemBinding(@NonNull View rootView, @NonNull CustomTextView navText) {
    this.rootView = rootView;
    this.navText = navText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccordionNavItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Passing a non-null parent with no attach flag attaches the inflated views to it. The
    // returned view is ignored because parent is bound next.
    inflater.inflate(R.layout.accoridon_nav_item, parent);
    return bind(parent);
  }

  @NonNull
  public static AccordionNavItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId:
    {
      id = R.id.nav_text;
      CustomTextView navText = ViewBindings.findChildViewById(rootView, id);
      if (navText == null) {
        break missingId;
      }

      return new AccordionNavItemBinding(rootView, navText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
