/*
 * Wraps a layout whose root is itself a PaymentDetailsView and exposes that one view both as the
 * root and as paymentDetailsView. bind does no child lookups: it checks the argument for null and
 * casts it, so a root of another type throws ClassCastException.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.payment.PaymentDetailsView;

import androidx.viewbinding.ViewBinding;

public final class PaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final PaymentDetailsView rootView;

  @NonNull
  public final PaymentDetailsView paymentDetailsView;

  private PaymentDetailsBinding(@NonNull PaymentDetailsView rootView,
      @NonNull PaymentDetailsView paymentDetailsView) {
    this.rootView = rootView;
    this.paymentDetailsView = paymentDetailsView;
  }

  @Override
  @NonNull
  public PaymentDetailsView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentDetailsBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException with the message "rootView" before the cast is
    // reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root; no search is made.
    PaymentDetailsView paymentDetailsView = (PaymentDetailsView) rootView;

    return new PaymentDetailsBinding((PaymentDetailsView) rootView, paymentDetailsView);
  }
}
