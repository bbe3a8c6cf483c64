/*
 * Binds a form screen for reporting registration trouble. It exposes a submit button and four form
 * fields: comment, company email, mobile number and proxy card. inflate creates the tree without
 * attaching it, attaches it only on request and then calls bind. bind looks up eight ids in a
 * fixed order, stops at the first one not found and throws with that id's resource name. The
 * toolbar, the scroll view and the sub-header text must exist for bind to succeed, but they are
 * not kept as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.london.fenchurch.R;

/** Binding for R.layout.fragment_mobile_access_trouble_registering. */
public final class MobileAccessTroubleRegisteringBinding implements ViewBinding {
  private final LinearLayout root;

  public final CustomMaterialButton submitDetailsButton;

  public final MultiLineTextFormFieldView commentField;

  public final SingleLineTextFormFieldView companyEmailField;

  public final SingleLineTextFormFieldView mobileNumberField;

  public final SingleLineTextFormFieldView proxyCardField;

  private MobileAccessTroubleRegisteringBinding(LinearLayout root,
      CustomMaterialButton submitDetailsButton, CbreToolbar cbreToolbarView,
      MultiLineTextFormFieldView commentField, SingleLineTextFormFieldView companyEmailField,
      SingleLineTextFormFieldView mobileNumberField, SingleLineTextFormFieldView proxyCardField,
      ScrollView scrollView, CustomTextView subHeaderText) {
    this.root = root;
    this.submitDetailsButton = submitDetailsButton;
    this.commentField = commentField;
    this.companyEmailField = companyEmailField;
    this.mobileNumberField = mobileNumberField;
    this.proxyCardField = proxyCardField;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static MobileAccessTroubleRegisteringBinding bind(View rootView) {
      int id;
      missingId: {
      // The submit button is looked up under R.id.btnSubmitDetails; several ids in this method
      // differ from the field names they fill.
      id = R.id.btnSubmitDetails;
      CustomMaterialButton submitDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (submitDetailsButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.commentField;
      MultiLineTextFormFieldView commentField = ViewBindings.findChildViewById(rootView, id);
      if (commentField == null) {
        break missingId;
      }

      // The ids here are companyEmail and mobileNumber, not the field names companyEmailField and
      // mobileNumberField, so a layout edit must keep those ids.
      id = R.id.companyEmail;
      SingleLineTextFormFieldView companyEmailField = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailField == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      SingleLineTextFormFieldView mobileNumberField = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberField == null) {
        break missingId;
      }

      id = R.id.proxyCardField;
      SingleLineTextFormFieldView proxyCardField = ViewBindings.findChildViewById(rootView, id);
      if (proxyCardField == null) {
        break missingId;
      }

      // The scroll view id is taken from co.rallaro.sdk.R. The layout must use that id or bind
      // throws.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subHeaderText;
      CustomTextView subHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderText == null) {
        break missingId;
      }

      // The three SingleLineTextFormFieldView arguments share a type, so swapping any two of them
      // still compiles but binds the wrong fields.
      return new MobileAccessTroubleRegisteringBinding((LinearLayout) rootView,
          submitDetailsButton, cbreToolbarView, commentField, companyEmailField, mobileNumberField,
          proxyCardField, scrollView, subHeaderText);
      }
      // Only the first failure in lookup order is reported; for example, a layout missing both
      // commentField and subHeaderText gives a message naming commentField.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static MobileAccessTroubleRegisteringBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add the returned root.
    return inflate(inflater, null, false);
  }

  public static MobileAccessTroubleRegisteringBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the layout take parent's layout params while
    // inflate still returns the layout's own root.
    View root = inflater.inflate(R.layout.fragment_mobile_access_trouble_registering, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or addView is called on null.
      parent.addView(root);
    }
    return bind(root);
  }
}
