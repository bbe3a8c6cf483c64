/*
 * Binds a label view and a field view that sit inside a parent supplied by the caller. inflateInto
 * adds the layout's contents into that parent and then binds against the parent itself. The
 * binding's root is therefore the caller's view, not a view created here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "view_loading_bay_request_details" layout file
 */
public final class DalviNiaDetailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView fieldView;

  @NonNull
  public final CustomTextView labelView;

  private DalviNiaDetailsBinding(@NonNull View rootView, @NonNull CustomTextView fieldView,
      @NonNull CustomTextView labelView) {
    this.rootView = rootView;
    this.fieldView = fieldView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DalviNiaDetailsBinding inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is marked non-null, but this check still gives an immediate, named exception
    // to any caller that passes null anyway.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated views to parent, which is why bind is then
    // called on parent rather than on a separate inflated root.
    inflater.inflate(R.layout.view_loading_bay_request_details, parent);
    return bind(parent);
  }

  @NonNull
  public static DalviNiaDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fieldView;
      CustomTextView fieldView = ViewBindings.findChildViewById(rootView, id);
      if (fieldView == null) {
        break missingId;
      }

      id = R.id.labelView;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new DalviNiaDetailsBinding(rootView, fieldView, labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
