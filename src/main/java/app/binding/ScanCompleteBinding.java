/*
 * Binds the scan result screen, a LinearLayoutCompat root whose children include detail rows,
 * labels, a property image and two buttons. Callers can inflate with or without a parent; both
 * paths inflate detached and end in bind. bind searches for fourteen child ids in a fixed order
 * and throws on the first absent one, naming it by resource name. Some required views, such as the
 * banner card, toolbar, info panel, service label and spacer, only gate binding and are not
 * reachable through fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.london.fenchurch.R;

public final class ScanCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final HeaderWithIconView checkedOutDetails;

  @NonNull
  public final ImageView ivPropertyImage;

  @NonNull
  public final CustomTextView loanNameLabel;

  @NonNull
  public final HeaderWithIconView returnedDetails;

  @NonNull
  public final CustomMaterialButton scannerBtn;

  @NonNull
  public final CustomTextView statusLabel;

  @NonNull
  public final CustomTextView tenancyLabel;

  @NonNull
  public final CustomMaterialButton toLoansBtn;

  @NonNull
  public final CustomTextView userNameLabel;

  /**
   * Parameters follow bind's lookup order; several share a type (five CustomTextViews, two
   * buttons, two icon rows), so reordering either side can compile yet cross-wire the fields.
   */
  private ScanCompleteBinding(@NonNull LinearLayoutCompat root,
      @NonNull CardView bannerBoardLayout, @NonNull CbreToolbar cbreToolbarView,
      @NonNull HeaderWithIconView checkedOutDetails, @NonNull ImageView ivPropertyImage,
      @NonNull CustomTextView loanNameLabel, @NonNull HeaderWithIconView returnedDetails,
      @NonNull LinearLayout scanInfoPanel, @NonNull CustomMaterialButton scannerBtn,
      @NonNull CustomTextView serviceLabel, @NonNull View space,
      @NonNull CustomTextView statusLabel, @NonNull CustomTextView tenancyLabel,
      @NonNull CustomMaterialButton toLoansBtn, @NonNull CustomTextView userNameLabel) {
    this.root = root;
    this.checkedOutDetails = checkedOutDetails;
    this.ivPropertyImage = ivPropertyImage;
    this.loanNameLabel = loanNameLabel;
    this.returnedDetails = returnedDetails;
    this.scannerBtn = scannerBtn;
    this.statusLabel = statusLabel;
    this.tenancyLabel = tenancyLabel;
    this.toLoansBtn = toLoansBtn;
    this.userNameLabel = userNameLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static ScanCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; when attachToParent is true it is added with addView
    // afterwards, so the returned binding's root is the layout's own LinearLayoutCompat either
    // way.
    View root = inflater.inflate(R.layout.fragment_scan_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanCompleteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first id missing in this sequence is the one reported: a layout lacking both scannerBtn
    // and toLoansBtn reports scannerBtn, and the lookups after it are skipped.
    missingId: {
      // Some ids here use snake_case resource names while the Java locals are camelCase; the error
      // message shows the resource name, e.g. banner_board_layout.
      id = R.id.banner_board_layout;
      CardView bannerBoardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerBoardLayout == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.checkedOutDetails;
      HeaderWithIconView checkedOutDetails = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutDetails == null) {
        break missingId;
      }

      id = R.id.ivPropertyImage;
      ImageView ivPropertyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPropertyImage == null) {
        break missingId;
      }

      id = R.id.loanNameLabel;
      CustomTextView loanNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (loanNameLabel == null) {
        break missingId;
      }

      id = R.id.returnedDetails;
      HeaderWithIconView returnedDetails = ViewBindings.findChildViewById(rootView, id);
      if (returnedDetails == null) {
        break missingId;
      }

      id = R.id.scan_info_panel;
      LinearLayout scanInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (scanInfoPanel == null) {
        break missingId;
      }

      id = R.id.scannerBtn;
      CustomMaterialButton scannerBtn = ViewBindings.findChildViewById(rootView, id);
      if (scannerBtn == null) {
        break missingId;
      }

      id = R.id.serviceLabel;
      CustomTextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

      // The spacer is matched as a plain View, so any widget type with this id passes; in
      // EventCardBinding2 the same id is read as android.widget.Space.
      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.tenancyLabel;
      CustomTextView tenancyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tenancyLabel == null) {
        break missingId;
      }

      id = R.id.toLoansBtn;
      CustomMaterialButton toLoansBtn = ViewBindings.findChildViewById(rootView, id);
      if (toLoansBtn == null) {
        break missingId;
      }

      id = R.id.userNameLabel;
      CustomTextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The LinearLayoutCompat cast runs only after every lookup succeeds, so a wrong root type
      // throws ClassCastException rather than the missing-view error.
      return new ScanCompleteBinding((LinearLayoutCompat) rootView, bannerBoardLayout,
          cbreToolbarView, checkedOutDetails, ivPropertyImage, loanNameLabel, returnedDetails,
          scanInfoPanel, scannerBtn, serviceLabel, space, statusLabel, tenancyLabel, toLoansBtn,
          userNameLabel);
    }
    // getResourceName turns the stored int id into its full resource name for the message; it runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
