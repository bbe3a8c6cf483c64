/*
 * Binds a LinearLayout-rooted screen with contact-support and request-access buttons. bind
 * requires four descendants, the two buttons, a toolbar and a scroll view, but keeps only the
 * buttons. inflate builds the tree, optionally attaches it, and then delegates to bind. Any
 * missing descendant makes bind throw with the id it was looking for.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "fragment_gallagher_invitation" layout file
 */
public final class GallagherInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton contactSupportButton;

  @NonNull
  public final CustomMaterialButton requestAccessButton;

  /**
   * The toolbar and scroll view arrive here only because bind demands them; they are not kept, so
   * callers reach them only by searching from getRoot.
   */
  private GallagherInvitationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton contactSupportButton,
      @NonNull CustomMaterialButton requestAccessButton, @NonNull CbreToolbar toolbar,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.contactSupportButton = contactSupportButton;
    this.requestAccessButton = requestAccessButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GallagherInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a given parent still supplies layout
    // parameters. addView below attaches only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_gallagher_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GallagherInvitationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order: the two buttons, the toolbar, then the scroll view. The first null
    // breaks out with id set to that lookup's id.
    missingId: {
      id = R.id.btnContactSupport;
      CustomMaterialButton contactSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButton == null) {
        break missingId;
      }

      id = R.id.btnRequestAccess;
      CustomMaterialButton requestAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This id comes from co.rallaro.sdk.R rather than the app's R, so the layout's scroll view
      // must carry that id.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new GallagherInvitationBinding((LinearLayout) rootView, contactSupportButton,
          requestAccessButton, toolbar, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
