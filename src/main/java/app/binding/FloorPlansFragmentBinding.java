/*
 * Holds the views of a screen rooted at a FrameLayout: an image container, a loading ProgressBar,
 * a CardView wrapping a SelectionFormFieldView, a single-floor label and a TipBarView. Callers
 * either inflate the layout, optionally attaching it to a parent, or bind an existing hierarchy.
 * Both routes end in bind, which looks up all six views and either returns a complete binding or
 * throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.TipBarView;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.london.fenchurch.R;

public final class FloorPlansFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RelativeLayout imageViewContainer;

  public final ProgressBar loadingIndicator;

  public final CardView selectionContainer;

  public final SelectionFormFieldView selectionField;

  public final CustomTextView singleFloorLabel;

  public final TipBarView tipBarView;

  private FloorPlansFragmentBinding(FrameLayout rootView,
      RelativeLayout imageViewContainer, ProgressBar loadingIndicator,
      CardView selectionContainer, SelectionFormFieldView selectionField,
      CustomTextView singleFloorLabel, TipBarView tipBarView) {
    this.rootView = rootView;
    this.imageViewContainer = imageViewContainer;
    this.loadingIndicator = loadingIndicator;
    this.selectionContainer = selectionContainer;
    this.selectionField = selectionField;
    this.singleFloorLabel = singleFloorLabel;
    this.tipBarView = tipBarView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; with a null parent the inflater creates no
   * LayoutParams for the root.
   */
  public static FloorPlansFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FloorPlansFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent build the root's LayoutParams, and
    // attaching is done by hand so bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_floor_plans, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FloorPlansFragmentBinding bind(View rootView) {
    int id;
    // Each lookup stores its id first, so the break path reports the first absent view in the
    // listed order.
    missingId: {
      id = R.id.imageViewContainer;
      RelativeLayout imageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContainer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.selectionContainer;
      CardView selectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionContainer == null) {
        break missingId;
      }

      id = R.id.selectionField;
      SelectionFormFieldView selectionField = ViewBindings.findChildViewById(rootView, id);
      if (selectionField == null) {
        break missingId;
      }

      id = R.id.singleFloorLabel;
      CustomTextView singleFloorLabel = ViewBindings.findChildViewById(rootView, id);
      if (singleFloorLabel == null) {
        break missingId;
      }

      id = R.id.tipBarView;
      TipBarView tipBarView = ViewBindings.findChildViewById(rootView, id);
      if (tipBarView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FloorPlansFragmentBinding((FrameLayout) rootView, imageViewContainer,
          loadingIndicator, selectionContainer, selectionField, singleFloorLabel, tipBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
