/*
 * Binds a LinearLayout-rooted screen holding a toolbar and a credentials list. inflate creates the
 * view tree from its layout, optionally adds it to a parent, and hands it to bind. bind looks up
 * both children by id and throws naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "fragment_gallagher_credentials" layout file
 */
public final class GallagherCredentialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomRecyclerView credentialsList;

  private GallagherCredentialsBinding(@NonNull LinearLayout rootView,
      @NonNull CbreToolbar toolbar, @NonNull CustomRecyclerView credentialsList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.credentialsList = credentialsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GallagherCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets parent supply layout parameters without attaching the view. The
    // attach happens below only when asked, and then parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_gallagher_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GallagherCredentialsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both lookups must succeed; a missing toolbar is reported before the list is even searched,
      // so the message names only the first absent view.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.credentialsList;
      CustomRecyclerView credentialsList = ViewBindings.findChildViewById(rootView, id);
      if (credentialsList == null) {
        break missingId;
      }

      return new GallagherCredentialsBinding((LinearLayout) rootView, toolbar, credentialsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
