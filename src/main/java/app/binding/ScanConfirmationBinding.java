/*
 * Binds a LinearLayoutCompat screen that holds action and cancel buttons, a HeaderWithIconView, a
 * CustomFieldResponseContainer, an ImageViewer, a property ImageView, a divider, several text
 * labels and a service history LinearLayoutCompat. bind checks nineteen ids in a fixed order and
 * passes each found view to the constructor, which fills the public fields. Both inflate overloads
 * build the layout and end in bind, so every path shares the same rule: a complete binding or a
 * NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.ImageViewer;
import com.dalteza.fusionapplication.customview.customfields.qrscanner.CustomFieldResponseContainer;
import com.london.fenchurch.R;

/**
 * Instances exist only through bind, since the constructor is private, so every public field is
 * non-null once a binding is returned.
 */
public final class ScanConfirmationBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final CustomMaterialButton actionButton;

  public final CustomMaterialButton cancelButton;

  public final HeaderWithIconView currentServiceInfo;

  /**
   * customFieldsContainer is typed as the response container class, so callers reach its own API
   * without a cast.
   */
  public final CustomFieldResponseContainer customFieldsContainer;

  public final View historyDivider;

  public final CustomTextView historyLabel;

  public final ImageViewer imageViewer;

  public final CustomTextView loanNameLabel;

  public final ImageView propertyImage;

  public final LinearLayoutCompat serviceHistoryList;

  public final CustomTextView statusLabel;

  public final CustomTextView tenancyLabel;

  public final CustomTextView userNameLabel;

  /**
   * Parameters follow the same order as the lookups in bind, and several share a type such as
   * CustomTextView or CustomMaterialButton, so swapping two of them in the call would still
   * compile.
   */
  private ScanConfirmationBinding(LinearLayoutCompat rootView,
      CustomMaterialButton actionButton, CardView bannerBoardLayout,
      CustomMaterialButton cancelButton, CbreToolbar cbreToolbarView,
      FrameLayout contentContainer, HeaderWithIconView currentServiceInfo,
      CustomFieldResponseContainer customFieldsContainer, View historyDivider,
      CustomTextView historyLabel, ImageViewer imageViewer,
      CustomTextView loanNameLabel, ImageView propertyImage,
      LinearLayout scanInfoPanel, LinearLayoutCompat serviceHistoryList,
      CustomTextView serviceLabel, View space,
      CustomTextView statusLabel, CustomTextView tenancyLabel,
      CustomTextView userNameLabel) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.currentServiceInfo = currentServiceInfo;
    this.customFieldsContainer = customFieldsContainer;
    this.historyDivider = historyDivider;
    this.historyLabel = historyLabel;
    this.imageViewer = imageViewer;
    this.loanNameLabel = loanNameLabel;
    this.propertyImage = propertyImage;
    this.serviceHistoryList = serviceHistoryList;
    this.statusLabel = statusLabel;
    this.tenancyLabel = tenancyLabel;
    this.userNameLabel = userNameLabel;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach; the root then gets no LayoutParams from a parent.
   */
  public static ScanConfirmationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScanConfirmationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the screen root rather than parent, which
    // keeps bind's LinearLayoutCompat cast valid; parent, if given, only supplies LayoutParams
    // here.
    View root = inflater.inflate(R.layout.fragment_scan_confirmation, parent, false);
    // Attaching on request needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanConfirmationBinding bind(View rootView) {
    // id is updated before every lookup, so after a break it still holds the id that came back
    // null, and getResourceName turns it into the full resource name for the message.
    int id;
    missingId: {
      // actionBtn is looked up first; the error always names the earliest absent id in this order,
      // and no later lookups run.
      id = R.id.actionBtn;
      CustomMaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.banner_board_layout;
      CardView bannerBoardLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerBoardLayout == null) {
        break missingId;
      }

      // cancelBtn feeds the cancelButton field; field names do not always match id spellings, as
      // with actionButton from actionBtn.
      id = R.id.cancelBtn;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.currentServiceInfo;
      HeaderWithIconView currentServiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (currentServiceInfo == null) {
        break missingId;
      }

      id = R.id.customFieldsContainer;
      CustomFieldResponseContainer customFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsContainer == null) {
        break missingId;
      }

      id = R.id.historyDivider;
      View historyDivider = ViewBindings.findChildViewById(rootView, id);
      if (historyDivider == null) {
        break missingId;
      }

      id = R.id.historyLabel;
      CustomTextView historyLabel = ViewBindings.findChildViewById(rootView, id);
      if (historyLabel == null) {
        break missingId;
      }

      // imageViewer is resolved as the ImageViewer custom view, while propertyImage below is a
      // plain ImageView.
      id = R.id.imageViewer;
      ImageViewer imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.loanNameLabel;
      CustomTextView loanNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (loanNameLabel == null) {
        break missingId;
      }

      id = R.id.propertyImage;
      ImageView propertyImage = ViewBindings.findChildViewById(rootView, id);
      if (propertyImage == null) {
        break missingId;
      }

      id = R.id.scan_info_panel;
      LinearLayout scanInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (scanInfoPanel == null) {
        break missingId;
      }

      id = R.id.serviceHistoryList;
      LinearLayoutCompat serviceHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (serviceHistoryList == null) {
        break missingId;
      }

      id = R.id.serviceLabel;
      CustomTextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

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

      id = R.id.userNameLabel;
      CustomTextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat; it runs
      // only after all nineteen lookups succeed.
      return new ScanConfirmationBinding((LinearLayoutCompat) rootView, actionButton,
          bannerBoardLayout, cancelButton, cbreToolbarView, contentContainer, currentServiceInfo,
          customFieldsContainer, historyDivider, historyLabel, imageViewer, loanNameLabel,
          propertyImage, scanInfoPanel, serviceHistoryList, serviceLabel, space, statusLabel,
          tenancyLabel, userNameLabel);
    }
    // Only reached through a break, so id is the absent one; the NullPointerException carries its
    // resource name and no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
