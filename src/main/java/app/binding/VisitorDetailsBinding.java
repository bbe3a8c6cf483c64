/*
 * Binds one visitor's details layout: visitor and remove labels, an arrow image, header and form
 * container layouts, name, company, email and phone field views, and an add-from-contacts button.
 * inflate inflates the visitor details layout and passes its root to bind. bind requires all ten
 * child ids to resolve before it builds the binding. The first id that resolves to null stops the
 * lookups and is named in a NullPointerException, and the root itself must be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.formfields.EmailFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.PhoneNumberFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisitorDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final SingleLineTextFormFieldView companyField;

  @NonNull
  public final EmailFormFieldView emailField;

  /**
   * formContainer and header are child LinearLayouts found by id, and they are distinct from
   * rootView even though all three share a type.
   */
  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final LinearLayout header;

  /**
   * nameField and companyField share the SingleLineTextFormFieldView type, so the constructor
   * tells them apart only by argument position.
   */
  @NonNull
  public final SingleLineTextFormFieldView nameField;

  @NonNull
  public final PhoneNumberFormFieldView phoneField;

  @NonNull
  public final CustomTextView removeLabel;

  @NonNull
  public final CustomTextView visitorLabel;

  /**
   * The parameters follow the ids in alphabetical order, which is also the order in which bind
   * looks them up and passes them.
   */
  private VisitorDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton addFromContactsBtn, @NonNull ImageView arrowImage,
      @NonNull SingleLineTextFormFieldView companyField, @NonNull EmailFormFieldView emailField,
      @NonNull LinearLayout formContainer, @NonNull LinearLayout header,
      @NonNull SingleLineTextFormFieldView nameField, @NonNull PhoneNumberFormFieldView phoneField,
      @NonNull CustomTextView removeLabel, @NonNull CustomTextView visitorLabel) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
    this.companyField = companyField;
    this.emailField = emailField;
    this.formContainer = formContainer;
    this.header = header;
    this.nameField = nameField;
    this.phoneField = phoneField;
    this.removeLabel = removeLabel;
    this.visitorLabel = visitorLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitorDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so parent only lends layout params.
    // When attachToParent is true, the root is added below and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_visitor_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitorDetailsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // addFromContactsBtn is checked first, so a layout missing it reports this id even if later
      // ids are missing too.
      id = R.id.addFromContactsBtn;
      CustomMaterialButton addFromContactsBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFromContactsBtn == null) {
        break missingId;
      }

      id = R.id.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.companyField;
      SingleLineTextFormFieldView companyField = ViewBindings.findChildViewById(rootView, id);
      if (companyField == null) {
        break missingId;
      }

      id = R.id.emailField;
      EmailFormFieldView emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Each lookup is by its own id, so the two SingleLineTextFormFieldView results cannot be
      // swapped at this stage; only the constructor call order can mix them up.
      id = R.id.nameField;
      SingleLineTextFormFieldView nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.phoneField;
      PhoneNumberFormFieldView phoneField = ViewBindings.findChildViewById(rootView, id);
      if (phoneField == null) {
        break missingId;
      }

      id = R.id.removeLabel;
      CustomTextView removeLabel = ViewBindings.findChildViewById(rootView, id);
      if (removeLabel == null) {
        break missingId;
      }

      id = R.id.visitorLabel;
      CustomTextView visitorLabel = ViewBindings.findChildViewById(rootView, id);
      if (visitorLabel == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all ten lookups pass, and a root of another type
      // throws ClassCastException at this point.
      return new VisitorDetailsBinding((LinearLayout) rootView, addFromContactsBtn, arrowImage,
          companyField, emailField, formContainer, header, nameField, phoneField, removeLabel,
          visitorLabel);
    }
    // Example: with every view present except phoneField, the block breaks right after the
    // nameField check passes, id is R.id.phoneField, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
