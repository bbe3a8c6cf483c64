/*
 * Binds a tip bar, made of a close button, a tip label and an icon, whose views are inflated
 * directly into a caller's parent. inflate adds the layout to parent and then binds against parent
 * itself, so getRoot returns that parent. bind casts nothing and throws on the first of its three
 * ids that it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

/** Binding for R.layout.view_tip_bar, inflated into its parent. */
public final class TipBarBinding implements ViewBinding {
  /**
   * After inflate, this holds the caller's parent, which is why it is typed as a plain View.
   */
  private final View root;

  public final ImageView closeButton;

  public final CustomTextView tipLabel;

  public final ImageView tipIcon;

  private TipBarBinding(View root, ImageView closeButton, CustomTextView tipLabel,
      ImageView tipIcon) {
    this.root = root;
    this.closeButton = closeButton;
    this.tipLabel = tipLabel;
    this.tipIcon = tipIcon;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static TipBarBinding bind(View rootView) {
      int id;
      missingId: {
      // The close button is looked up under R.id.btnClose and the icon under R.id.tipIconView.
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.labelTip;
      CustomTextView tipLabel = ViewBindings.findChildViewById(rootView, id);
      if (tipLabel == null) {
        break missingId;
      }

      id = R.id.tipIconView;
      ImageView tipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipIcon == null) {
        break missingId;
      }

      return new TipBarBinding(rootView, closeButton, tipLabel, tipIcon);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static TipBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is required because the layout is inflated into it and then searched; null is
    // rejected before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tip_bar, parent);
    // The two-argument inflate attached the layout to parent, so the lookups run over all of
    // parent's descendants, including views that were there before.
    return bind(parent);
  }
}
