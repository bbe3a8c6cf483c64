/*
 * Binds the info label view: warningTitle and warningLabel text views plus btnPositive and
 * btnNegative text views inside a button container, all under a LinearLayout root. inflate always
 * inflates detached, attaches by hand when asked and binds the inflated root. bind looks up five
 * children in order and treats the root itself as the container. All fields are final and point
 * into the one view tree passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/**
 * Holds the views of view_info_label. Every view is required, so bind throws instead of leaving a
 * field null.
 */
public final class ViewInfoLabelBinding implements ViewBinding {
  /**
   * The same object as container; both are assigned from the one rootView in bind.
   */
  private final LinearLayout rootView;

  public final CustomTextView btnNegative;

  /**
   * Looked up after btnNegative, so if both buttons are missing, the error names btnNegative.
   */
  public final CustomTextView btnPositive;

  /**
   * Found by id below the root, so it is a different view from container.
   */
  public final LinearLayout buttonContainer;

  /**
   * This is the same view that getRoot() returns, because the layout's root doubles as the
   * container.
   */
  public final LinearLayout container;

  public final CustomTextView warningLabel;

  public final CustomTextView warningTitle;

  private ViewInfoLabelBinding(LinearLayout rootView, CustomTextView btnNegative,
      CustomTextView btnPositive, LinearLayout buttonContainer,
      LinearLayout container, CustomTextView warningLabel,
      CustomTextView warningTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.buttonContainer = buttonContainer;
    this.container = container;
    this.warningLabel = warningLabel;
    this.warningTitle = warningTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewInfoLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params for the root.
    // Attaching through addView means the inflated root gets bound, not parent. If attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.view_info_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewInfoLabelBinding bind(View rootView) {
    int id;
    // Each step sets id before testing it, so the break reports the first missing view in this
    // order.
    missingId: {
      id = R.id.btnNegative;
      CustomTextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      CustomTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      // The button container must be a LinearLayout; another layout type under this id throws
      // ClassCastException at the assignment.
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root is taken directly. A root that
      // is not a LinearLayout throws ClassCastException here, before warningLabel and warningTitle
      // are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.warningLabel;
      CustomTextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      id = R.id.warningTitle;
      CustomTextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // This root cast repeats the earlier one and cannot fail here, because a root that is not a
      // LinearLayout has already thrown above.
      return new ViewInfoLabelBinding((LinearLayout) rootView, btnNegative, btnPositive,
          buttonContainer, container, warningLabel, warningTitle);
    }
    // getResourceName turns the numeric id back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
