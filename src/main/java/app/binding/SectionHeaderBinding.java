/*
 * Binds a list section header rooted in a ConstraintLayout, with action, title and sub-header text
 * views. inflate builds the header from its layout, optionally adds it to a parent, and calls
 * bind. bind resolves the three text views by id and throws on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "view_list_section_header" layout file
 */
public final class SectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView actionView;

  @NonNull
  public final CustomTextView titleView;

  @NonNull
  public final CustomTextView subHeaderView;

  private SectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView actionView, @NonNull CustomTextView titleView,
      @NonNull CustomTextView subHeaderView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.titleView = titleView;
    this.subHeaderView = subHeaderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachToParent true adds the root afterwards and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_list_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id holds whichever lookup failed, so the error after the block names it; for example, it
    // names subHeaderView if only that view is absent.
    missingId: {
      // Ids differ from field names: headerActionView and headerTitleView feed actionView and
      // titleView, while subHeaderView keeps its name.
      id = R.id.headerActionView;
      CustomTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.headerTitleView;
      CustomTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subHeaderView;
      CustomTextView subHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderView == null) {
        break missingId;
      }

      return new SectionHeaderBinding((ConstraintLayout) rootView, actionView, titleView,
          subHeaderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
