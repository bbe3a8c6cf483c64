/*
 * Binds the proxy cards screen, a toolbar header above a card list. inflate loads the layout
 * without attaching, adds it to parent only on request, and binds the new root. bind finds the
 * toolbar by the id it carries and then the list, throwing a NullPointerException that names the
 * first missing id. The root must be a LinearLayout for the cast in bind.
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

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class ProxyCardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CbreToolbar header;

  @NonNull
  public final CustomRecyclerView cardsList;

  private ProxyCardsBinding(@NonNull LinearLayout rootView, @NonNull CbreToolbar header, @NonNull CustomRecyclerView cardsList) {
    this.rootView = rootView;
    this.header = header;
    this.cardsList = cardsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach set to false the returned view is the layout root, which bind needs; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.proxy_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyCardsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbre_toolbar_view; // the id the toolbar gives itself
      CbreToolbar header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.cardsList;
      CustomRecyclerView cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      return new ProxyCardsBinding((LinearLayout) rootView, header, cardsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
