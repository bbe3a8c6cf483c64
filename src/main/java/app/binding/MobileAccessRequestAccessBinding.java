/*
 * Binds the request-access screen. Apart from the root, its only public handle is the request
 * button. inflate builds the view tree detached from any parent and passes it to bind. bind checks
 * six ids in order (the button, the toolbar, the three dallanex views and the scroll view) and
 * throws, naming the first one that is missing. The root must be a CustomRelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/** Binding for R.layout.fragment_mobile_access_request_access. */
public final class MobileAccessRequestAccessBinding implements ViewBinding {
  private final CustomRelativeLayout root;

  public final CustomMaterialButton requestAccessButton;

  /**
   * Only the root and the request button are kept. The toolbar, the dallanex views and the scroll
   * view are only checked for presence, then dropped.
   */
  private MobileAccessRequestAccessBinding(CustomRelativeLayout root,
      CustomMaterialButton requestAccessButton, CbreToolbar cbreToolbarView,
      CustomTextView dallanexDescription, ImageView dallanexDoor, CustomTextView dallanexTitle,
      ScrollView scrollView) {
    this.root = root;
    this.requestAccessButton = requestAccessButton;
  }

  @Override
  public CustomRelativeLayout getRoot() {
    return root;
  }

  public static MobileAccessRequestAccessBinding bind(View rootView) {
      // id is reassigned before each lookup so that the error path after the block reports the
      // view that failed.
      int id;
      missingId: {
      id = R.id.btnRequestAccess;
      CustomMaterialButton requestAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.dallanexDescription;
      CustomTextView dallanexDescription = ViewBindings.findChildViewById(rootView, id);
      if (dallanexDescription == null) {
        break missingId;
      }

      id = R.id.dallanexDoor;
      ImageView dallanexDoor = ViewBindings.findChildViewById(rootView, id);
      if (dallanexDoor == null) {
        break missingId;
      }

      id = R.id.dallanexTitle;
      CustomTextView dallanexTitle = ViewBindings.findChildViewById(rootView, id);
      if (dallanexTitle == null) {
        break missingId;
      }

      // The scroll view id comes from co.rallaro.sdk.R. A layout using a different id fails bind.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a root of another type fails the cast with a
      // ClassCastException.
      return new MobileAccessRequestAccessBinding((CustomRelativeLayout) rootView,
          requestAccessButton, cbreToolbarView, dallanexDescription, dallanexDoor, dallanexTitle,
          scrollView);
      }
      // For example, if dallanexDoor is absent, the first four lookups pass, id is left as
      // R.id.dallanexDoor and the message ends in that view's resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static MobileAccessRequestAccessBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToParent false, nothing is attached and the caller must add the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  public static MobileAccessRequestAccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root for bind rather than parent.
    View root = inflater.inflate(R.layout.fragment_mobile_access_request_access, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, otherwise addView is called on null.
      parent.addView(root);
    }
    return bind(root);
  }
}
