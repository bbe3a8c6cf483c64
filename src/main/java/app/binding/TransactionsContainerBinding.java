/*
 * Binds a CustomCardView root that wraps a LinearLayout found by the ll_transactions_container id,
 * exposed under the field name transactionsContainer. bind throws naming that id when the child is
 * absent, and a ClassCastException when the root is not a CustomCardView.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomCardView;
import com.london.fenchurch.R;

public final class TransactionsContainerBinding implements ViewBinding {
  @NonNull
  private final CustomCardView rootView;

  @NonNull
  public final LinearLayout transactionsContainer;

  private TransactionsContainerBinding(@NonNull CustomCardView rootView,
      @NonNull LinearLayout transactionsContainer) {
    this.rootView = rootView;
    this.transactionsContainer = transactionsContainer;
  }

  @Override
  @NonNull
  public CustomCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionsContainerBinding bind(@NonNull View rootView) {
    // Look up the required child; leave the block with its id if it is missing.
    int id;
    missingId: {
      id = R.id.ll_transactions_container;
      LinearLayout transactionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (transactionsContainer == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a missing container is reported before a wrong root
      // type.
      return new TransactionsContainerBinding((CustomCardView) rootView, transactionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
