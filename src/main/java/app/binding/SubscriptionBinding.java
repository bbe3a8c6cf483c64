/*
 * Binds the subscription fragment layout, rooted at a LinearLayout, to typed fields for its add
 * and cancel buttons, the credit card selector with its progress and error views, the history
 * button, and the subscription name and details text. The one-argument inflate forwards to the
 * three-argument form with no parent, which inflates fragment_subscription and hands the root to
 * bind. bind checks eleven ids in a fixed order and throws with the resource name of the first one
 * missing. Eight of the eleven views are kept as fields, while card_subscription,
 * cbre_toolbar_view and progress_bar must exist but are not exposed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CreditCardSelector;
import com.dalteza.fusionapplication.customview.CustomCardView;
import com.dalteza.fusionapplication.customview.CustomLinearLayout;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.module.FabButton;
import com.london.fenchurch.R;

public final class SubscriptionBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomMaterialButton addBtn;

  public final CustomMaterialButton btnCancel;

  public final CustomLinearLayout creditCardError;

  public final ProgressBar creditCardProgress;

  public final CreditCardSelector creditCardSelector;

  /**
   * The view under tv_subscription_history must be a FabButton, because the lookup result is cast
   * to that type.
   */
  public final FabButton tvSubscriptionHistory;

  public final CustomTextView txtSubscriptionDetails;

  public final CustomTextView txtSubscriptionName;

  /**
   * creditCardProgress and progressBar are both ProgressBar and sit close together, so swapping
   * them at the call site would still compile. Only creditCardProgress is stored.
   */
  private SubscriptionBinding(LinearLayout rootView, CustomMaterialButton addBtn,
      CustomMaterialButton btnCancel, CustomCardView cardSubscription, CbreToolbar cbreToolbarView,
      CustomLinearLayout creditCardError, ProgressBar creditCardProgress,
      CreditCardSelector creditCardSelector, ProgressBar progressBar,
      FabButton tvSubscriptionHistory, CustomTextView txtSubscriptionDetails,
      CustomTextView txtSubscriptionName) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.btnCancel = btnCancel;
    this.creditCardError = creditCardError;
    this.creditCardProgress = creditCardProgress;
    this.creditCardSelector = creditCardSelector;
    this.tvSubscriptionHistory = tvSubscriptionHistory;
    this.txtSubscriptionDetails = txtSubscriptionDetails;
    this.txtSubscriptionName = txtSubscriptionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root has no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here and attaching is done by addView below. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addBtn;
      CustomMaterialButton addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // Ids in this layout mix camelCase such as addBtn with snake_case such as btn_cancel, so
      // each R.id name has to be written exactly as the layout declares it.
      id = R.id.btn_cancel;
      CustomMaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.card_subscription;
      CustomCardView cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.credit_card_error;
      CustomLinearLayout creditCardError = ViewBindings.findChildViewById(rootView, id);
      if (creditCardError == null) {
        break missingId;
      }

      id = R.id.credit_card_progress;
      ProgressBar creditCardProgress = ViewBindings.findChildViewById(rootView, id);
      if (creditCardProgress == null) {
        break missingId;
      }

      id = R.id.credit_card_selector;
      CreditCardSelector creditCardSelector = ViewBindings.findChildViewById(rootView, id);
      if (creditCardSelector == null) {
        break missingId;
      }

      // progress_bar is a separate id from credit_card_progress, and both must be present for bind
      // to succeed.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_subscription_history;
      FabButton tvSubscriptionHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionHistory == null) {
        break missingId;
      }

      id = R.id.txt_subscription_details;
      CustomTextView txtSubscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriptionDetails == null) {
        break missingId;
      }

      id = R.id.txt_subscription_name;
      CustomTextView txtSubscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriptionName == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all eleven lookups succeed, so a root of another
      // type throws ClassCastException here.
      return new SubscriptionBinding((LinearLayout) rootView, addBtn, btnCancel, cardSubscription,
          cbreToolbarView, creditCardError, creditCardProgress, creditCardSelector, progressBar,
          tvSubscriptionHistory, txtSubscriptionDetails, txtSubscriptionName);
    }
    // Example: if credit_card_selector is absent, the six views before it were found and id holds
    // R.id.credit_card_selector. progress_bar and the later ids are never looked up, and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
