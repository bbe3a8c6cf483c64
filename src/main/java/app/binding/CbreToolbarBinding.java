/*
 * Binds the cbre_toolbar layout. Either inflate creates it and passes the root to bind, or bind
 * takes a root inflated elsewhere. bind requires seven children by id, stops at the first missing
 * one and names its resource in a NullPointerException. Otherwise the root is cast to LinearLayout
 * and stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CbreToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final CustomTextView menuText;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final CustomTextView badge;

  private CbreToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView backButton, @NonNull ImageView logo, @NonNull ImageView image, @NonNull CustomTextView title, @NonNull CustomTextView menuText, @NonNull ImageView menuIcon, @NonNull CustomTextView badge) {
    this.rootView = rootView;
    this.container = container;
    this.backButton = backButton;
    this.logo = logo;
    this.image = image;
    this.title = title;
    this.menuText = menuText;
    this.menuIcon = menuIcon;
    this.badge = badge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches, but with a parent it still builds the root's LayoutParams from
   * it. addView then attaches the root by hand, and attachToParent true with a null parent throws
   * NullPointerException there.
   */
  @NonNull
  public static CbreToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.cbre_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so on a missing child the root stays in parent while the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static CbreToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches only below rootView. A view of another class under a looked-up
      // id throws ClassCastException rather than the missing-view message.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.menuText;
      CustomTextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.badge;
      CustomTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // rootView is passed twice, so container and the root are one object and container needs no
      // lookup.
      return new CbreToolbarBinding((LinearLayout) rootView, (LinearLayout) rootView, backButton, logo, image, title, menuText, menuIcon, badge);
    }
    // An id without a resource name makes getResourceName throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
