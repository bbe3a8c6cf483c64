/*
 * Binds a single-line text input field made of a label, an input and a warning label. inflate
 * places the layout's views inside parent and binds parent, so the binding's root is that parent.
 * Each required view is looked up among its children in turn. The first one not found ends bind
 * with a NullPointerException giving its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

public final class SingleLineTextInputFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView labelView;

  @NonNull
  public final CustomEditText inputView;

  @NonNull
  public final InfoLabelView warningLabelView;

  private SingleLineTextInputFieldBinding(@NonNull View rootView, @NonNull CustomTextView labelView, @NonNull CustomEditText inputView, @NonNull InfoLabelView warningLabelView) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.inputView = inputView;
    this.warningLabelView = warningLabelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLineTextInputFieldBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parameter annotation is not checked at run time, so a null parent is rejected here
    // before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Given a non-null root, this overload of inflate attaches the views to parent.
    inflater.inflate(R.layout.single_line_text_input_field, parent);
    // Binding parent works because the inflated views are now its children.
    return bind(parent);
  }

  @NonNull
  public static SingleLineTextInputFieldBinding bind(@NonNull View rootView) {
    // The id last tried, used to name the missing view in the exception.
    int id;
    missingId: {
      id = R.id.labelView;
      CustomTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.inputView;
      CustomEditText inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.warningLabelView;
      InfoLabelView warningLabelView = ViewBindings.findChildViewById(rootView, id);
      if (warningLabelView == null) {
        break missingId;
      }

      return new SingleLineTextInputFieldBinding(rootView, labelView, inputView, warningLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
