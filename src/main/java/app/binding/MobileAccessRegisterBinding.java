/*
 * Binds the views of a registration form whose root is a LinearLayoutCompat. inflate builds the
 * layout from its XML resource and hands the result to bind. bind checks seven children by ID in a
 * fixed order and throws on the first missing one. Only the continue button, the already-have-PIN
 * button and the company email text view are kept as public fields.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class MobileAccessRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialButton etAlreadyHavePin;

  @NonNull
  public final TextView etCompanyEmail;

  /**
   * Takes all seven views that bind located, so a layout lacking any of them fails in bind, and
   * stores the root plus three of them.
   */
  private MobileAccessRegisterBinding(@NonNull LinearLayoutCompat root,
      @NonNull CustomMaterialButton btnContinue, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomTextView companyEmail, @NonNull CustomTextView detailsDescription,
      @NonNull CustomMaterialButton etAlreadyHavePin, @NonNull TextView etCompanyEmail,
      @NonNull CustomTextView yourDetails) {
    this.root = root;
    this.btnContinue = btnContinue;
    this.etAlreadyHavePin = etAlreadyHavePin;
    this.etCompanyEmail = etCompanyEmail;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  /**
   * The parent is passed to the inflater with attachToRoot false, so it only supplies layout
   * parameters for the root, and attaching, when asked, is done separately with addView. A null
   * parent with attachToParent true throws NullPointerException at addView.
   */
  @NonNull
  public static MobileAccessRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mobile_access_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so if a child is missing, the inflated root stays added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static MobileAccessRegisterBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // The toolbar, and the text views looked up after it, are checked only for presence; bind
      // fails if the layout drops any of them.
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.companyEmail;
      CustomTextView companyEmail = ViewBindings.findChildViewById(rootView, id);
      if (companyEmail == null) {
        break missingId;
      }

      id = R.id.detailsDescription;
      CustomTextView detailsDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailsDescription == null) {
        break missingId;
      }

      id = R.id.etAlreadyHavePin;
      CustomMaterialButton etAlreadyHavePin = ViewBindings.findChildViewById(rootView, id);
      if (etAlreadyHavePin == null) {
        break missingId;
      }

      id = R.id.etCompanyEmail;
      TextView etCompanyEmail = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyEmail == null) {
        break missingId;
      }

      id = R.id.yourDetails;
      CustomTextView yourDetails = ViewBindings.findChildViewById(rootView, id);
      if (yourDetails == null) {
        break missingId;
      }

      return new MobileAccessRegisterBinding((LinearLayoutCompat) rootView, btnContinue,
          cbreToolbarView, companyEmail, detailsDescription, etAlreadyHavePin, etCompanyEmail,
          yourDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
