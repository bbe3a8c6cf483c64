/*
 * Inflates or binds the payment layout and holds typed references to its buttons, toolbar, card
 * summary labels, texts, product image and banner frame. Both inflate overloads end in bind, which
 * checks each required child id in sequence and builds the binding only when all are present. The
 * root must be a RelativeLayout, and it serves both as getRoot and as containerLayout. A missing
 * child stops the lookups with a NullPointerException that names the resource of the first id not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomCardView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.module.FabButton;
import com.dalteza.fusionapplication.customview.module.FabLabel;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommonPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FabButton payLaterButton;

  @NonNull
  public final CustomButton payNowButton;

  @NonNull
  public final CustomButton subscribeButton;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomTextView disclaimerText;

  @NonNull
  public final FrameLayout bannerFrame;

  @NonNull
  public final ImageView ivProduct;

  /**
   * This is the same object as rootView, because bind assigns the cast root to it instead of
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final RelativeLayout cardLayout;

  @NonNull
  public final CustomTextView taxText;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final FabLabel cardNumberLabel;

  @NonNull
  public final FabLabel cardTypeLabel;

  @NonNull
  public final FabButton changeCardButton;

  @NonNull
  public final CustomTextView titleText;

  /**
   * Parameters follow the layout's id names but are stored under different field names; for
   * example, tvSummaryChangeCardFb becomes changeCardButton, tvDecription becomes descriptionText
   * and rlCommonPayment becomes containerLayout.
   */
  private CommonPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull FabButton btnCommonPayLater, @NonNull CustomButton btnCommonPayNow,
      @NonNull CustomButton btnCommonSubscribe, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomCardView cvDummy, @NonNull CustomCardView cvPersonalDetail,
      @NonNull CustomTextView disclaimerText, @NonNull FrameLayout frameBanner,
      @NonNull ImageView ivProduct, @NonNull ImageView ivSummaryCardFb,
      @NonNull ProgressBar progressBarCommonPayment, @NonNull RelativeLayout rlCommonPayment,
      @NonNull RelativeLayout rlCard, @NonNull CustomTextView taxText,
      @NonNull CustomTextView tvDecription, @NonNull FabLabel tvSummaryCardNumberFb,
      @NonNull FabLabel tvSummaryCardType, @NonNull FabButton tvSummaryChangeCardFb,
      @NonNull CustomTextView tvTitle) {
    this.rootView = rootView;
    this.payLaterButton = btnCommonPayLater;
    this.payNowButton = btnCommonPayNow;
    this.subscribeButton = btnCommonSubscribe;
    this.toolbar = cbreToolbarView;
    this.disclaimerText = disclaimerText;
    this.bannerFrame = frameBanner;
    this.ivProduct = ivProduct;
    this.containerLayout = rlCommonPayment;
    this.cardLayout = rlCard;
    this.taxText = taxText;
    this.descriptionText = tvDecription;
    this.cardNumberLabel = tvSummaryCardNumberFb;
    this.cardTypeLabel = tvSummaryCardType;
    this.changeCardButton = tvSummaryChangeCardFb;
    this.titleText = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent and no attach, so the root takes no layout params from a
   * container and the caller must add it to a parent.
   */
  @NonNull
  public static CommonPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here; when
    // attachment is wanted, it happens through addView below, and bind then runs on the same root.
    View root = inflater.inflate(R.layout.fragment_common_payment, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonPaymentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // id is reassigned before each lookup, so at any break it holds exactly the id that was just
    // searched and came back null.
    missingId: {
      id = R.id.btn_common_pay_later;
      FabButton btnCommonPayLater = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonPayLater == null) {
        break missingId;
      }

      id = R.id.btn_common_pay_now;
      CustomButton btnCommonPayNow = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonPayNow == null) {
        break missingId;
      }

      id = R.id.btn_common_subscribe;
      CustomButton btnCommonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonSubscribe == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      // cvDummy and cvPersonalDetail are required like every other child: if either id is absent
      // under the root, bind throws and names it.
      id = R.id.cvDummy;
      CustomCardView cvDummy = ViewBindings.findChildViewById(rootView, id);
      if (cvDummy == null) {
        break missingId;
      }

      id = R.id.cvPersonalDetail;
      CustomCardView cvPersonalDetail = ViewBindings.findChildViewById(rootView, id);
      if (cvPersonalDetail == null) {
        break missingId;
      }

      id = R.id.disclaimer_text;
      CustomTextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.frame_banner;
      FrameLayout frameBanner = ViewBindings.findChildViewById(rootView, id);
      if (frameBanner == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.iv_summary_card_fb;
      ImageView ivSummaryCardFb = ViewBindings.findChildViewById(rootView, id);
      if (ivSummaryCardFb == null) {
        break missingId;
      }

      id = R.id.progressBar_commonPayment;
      ProgressBar progressBarCommonPayment = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCommonPayment == null) {
        break missingId;
      }

      // This is not a lookup: the root itself is cast here, so a root that is not a RelativeLayout
      // throws ClassCastException at this point, before rl_card and the later ids are checked.
      RelativeLayout rlCommonPayment = (RelativeLayout) rootView;

      id = R.id.rl_card;
      RelativeLayout rlCard = ViewBindings.findChildViewById(rootView, id);
      if (rlCard == null) {
        break missingId;
      }

      id = R.id.tax_text;
      CustomTextView taxText = ViewBindings.findChildViewById(rootView, id);
      if (taxText == null) {
        break missingId;
      }

      id = R.id.tvDecription;
      CustomTextView tvDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvDecription == null) {
        break missingId;
      }

      id = R.id.tv_summary_card_number_fb;
      FabLabel tvSummaryCardNumberFb = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryCardNumberFb == null) {
        break missingId;
      }

      id = R.id.tv_summary_card_type;
      FabLabel tvSummaryCardType = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryCardType == null) {
        break missingId;
      }

      id = R.id.tv_summary_change_card_fb;
      FabButton tvSummaryChangeCardFb = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryChangeCardFb == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is reached only when all eighteen lookups succeed. Argument order must match the
      // constructor's parameter list, because several neighbouring arguments share a type and a
      // swap would still compile.
      return new CommonPaymentBinding((RelativeLayout) rootView, btnCommonPayLater, btnCommonPayNow,
          btnCommonSubscribe, cbreToolbarView, cvDummy, cvPersonalDetail, disclaimerText,
          frameBanner, ivProduct, ivSummaryCardFb, progressBarCommonPayment, rlCommonPayment,
          rlCard, taxText, tvDecription, tvSummaryCardNumberFb, tvSummaryCardType,
          tvSummaryChangeCardFb, tvTitle);
    }
    // Example: if only tax_text is absent, every earlier lookup passes, id holds R.id.tax_text,
    // and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
