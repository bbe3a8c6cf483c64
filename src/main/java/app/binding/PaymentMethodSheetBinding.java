/*
 * Binds a bottom sheet for choosing a payment method, rooted in a LinearLayoutCompat. It exposes
 * an add-payment image, a footer button, the list of payment options and a progress FrameLayout.
 * inflate builds the tree from its layout and passes it to bind, which finds each child by id in a
 * fixed order and throws on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the "bottom_sheet_select_payment_method" layout file
 */
public final class PaymentMethodSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView addPaymentOption;

  @NonNull
  public final FooterButton footerButton;

  @NonNull
  public final CustomRecyclerView paymentOptionsList;

  @NonNull
  public final FrameLayout progress;

  /**
   * Field names differ from parameter names: addPaymentOptionButton is stored as addPaymentOption
   * and progressLayout as progress.
   */
  private PaymentMethodSheetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView addPaymentOptionButton, @NonNull FooterButton footerButton,
      @NonNull CustomRecyclerView paymentOptionsList, @NonNull FrameLayout progressLayout) {
    this.rootView = rootView;
    this.addPaymentOption = addPaymentOptionButton;
    this.footerButton = footerButton;
    this.paymentOptionsList = paymentOptionsList;
    this.progress = progressLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here; when attachToParent is true the root is added afterwards,
    // and that throws if parent is null.
    View root = inflater.inflate(R.layout.bottom_sheet_select_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodSheetBinding bind(@NonNull View rootView) {
    int id;
    // Example: if the layout has addPaymentOption and footerButton but lacks paymentOptionsList,
    // the third lookup returns null and id stays R.id.paymentOptionsList. The progress lookup is
    // then never tried.
    missingId: {
      id = R.id.addPaymentOption;
      ImageView addPaymentOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentOptionButton == null) {
        break missingId;
      }

      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.paymentOptionsList;
      CustomRecyclerView paymentOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionsList == null) {
        break missingId;
      }

      id = R.id.progress;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // All four children are confirmed non-null before construction, so every public field of the
      // binding is set; the cast requires a LinearLayoutCompat root.
      return new PaymentMethodSheetBinding((LinearLayoutCompat) rootView, addPaymentOptionButton,
          footerButton, paymentOptionsList, progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
