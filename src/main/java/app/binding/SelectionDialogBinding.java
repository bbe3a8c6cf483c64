/*
 * Binds a layout whose root is itself a CustomRecyclerView, so there are no children to look up.
 * inflate builds that root, and bind exposes the same object twice, as getRoot and as
 * recyclerView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the "fragment_selection_dialog" layout file
 */
public final class SelectionDialogBinding implements ViewBinding {
  @NonNull
  private final CustomRecyclerView rootView;

  @NonNull
  public final CustomRecyclerView recyclerView;

  private SelectionDialogBinding(@NonNull CustomRecyclerView rootView,
      @NonNull CustomRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CustomRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment, so the root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done; the root is cast directly, so bind throws ClassCastException for any
    // other root type.
    CustomRecyclerView recyclerView = (CustomRecyclerView) rootView;

    return new SelectionDialogBinding((CustomRecyclerView) rootView, recyclerView);
  }
}
