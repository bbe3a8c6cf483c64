/*
 * Binds a small tab layout whose FrameLayout root holds one required CustomTextView. inflate
 * creates the view, optionally attaches it, and passes it to bind, which either returns the
 * binding or throws, naming the missing text view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView title;

  private TabViewBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView text) {
    this.rootView = rootView;
    this.title = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tab, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing, it is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tabViewText;
      CustomTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The lookup id is R.id.tabViewText, but the view is exposed as title. A root that is not a
      // FrameLayout throws ClassCastException here.
      return new TabViewBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
