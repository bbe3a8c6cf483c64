/*
 * Binds the booked space details screen, layout fragment_booked_space_details. It exposes the
 * footer cancel button, image slider, labels, refresh layout, detail rows and unlock button as
 * fields. inflate builds the tree unattached, attaches it when asked and calls bind. bind runs
 * fifteen lookups in a fixed order and throws on the first missing id, so the layout must contain
 * every one of them. The toolbar, the scroll view and the space details container are required but
 * not exposed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.customfields.spaces.CustomFieldResponseContainer;
import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.london.fenchurch.R;

/** Binding for R.layout.fragment_booked_space_details. */
public final class SoldaNixDetailsBinding implements ViewBinding {
  private final LinearLayout root;

  /**
   * Found under R.id.btnCancelSpace, not an id matching the field name.
   */
  public final FooterButton cancelButton;

  public final CustomFieldResponseContainer fieldsResponseContainer;

  public final ImageSlider imageSlider;

  /**
   * Found under R.id.labelReference.
   */
  public final CustomTextView referenceLabel;

  /**
   * Found under R.id.labelViewDetails.
   */
  public final CustomTextView viewDetailsLabel;

  /**
   * Found under R.id.refreshSoldaNix, not an id matching the field name.
   */
  public final SwipeRefreshLayout refreshLayout;

  public final LinearLayout rowAdditionalDetails;

  /**
   * The three HeaderWithIconView rows are found under ids that match their field names:
   * rowCancellation, rowSeats and rowSpaceDateTime.
   */
  public final HeaderWithIconView rowCancellation;

  public final HeaderWithIconView rowSeats;

  public final HeaderWithIconView rowSpaceDateTime;

  public final CustomTextView statusLabel;

  public final CustomMaterialButton unlockBtn;

  /**
   * Arguments follow bind's lookup order, which runs through the ids alphabetically from
   * btnCancelSpace to unlockBtn; several constructor parameter names differ from the fields they
   * fill.
   */
  private SoldaNixDetailsBinding(LinearLayout root, FooterButton cancelButton,
      CbreToolbar cbreToolbarView, CustomFieldResponseContainer fieldsResponseContainer,
      ImageSlider imageSlider, CustomTextView referenceLabel, CustomTextView viewDetailsLabel,
      SwipeRefreshLayout refreshLayout, LinearLayout additionalDetailsRow,
      HeaderWithIconView cancellationRow, HeaderWithIconView seatsRow,
      HeaderWithIconView dateTimeRow, ScrollView scrollView, LinearLayout spaceDetailsContainer,
      CustomTextView statusLabel, CustomMaterialButton unlockButton) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.fieldsResponseContainer = fieldsResponseContainer;
    this.imageSlider = imageSlider;
    this.referenceLabel = referenceLabel;
    this.viewDetailsLabel = viewDetailsLabel;
    this.refreshLayout = refreshLayout;
    this.rowAdditionalDetails = additionalDetailsRow;
    this.rowCancellation = cancellationRow;
    this.rowSeats = seatsRow;
    this.rowSpaceDateTime = dateTimeRow;
    this.statusLabel = statusLabel;
    this.unlockBtn = unlockButton;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static SoldaNixDetailsBinding bind(View rootView) {
      int id;
      missingId: {
      // The lookups continue in this sequence through all fifteen ids, and a missing view stops
      // the sequence at that point.
      id = R.id.btnCancelSpace;
      FooterButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.fieldsResponseContainer;
      CustomFieldResponseContainer fieldsResponseContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldsResponseContainer == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.labelReference;
      CustomTextView referenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (referenceLabel == null) {
        break missingId;
      }

      id = R.id.labelViewDetails;
      CustomTextView viewDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsLabel == null) {
        break missingId;
      }

      // The SwipeRefreshLayout comes from the refreshSoldaNix id; renaming that id in the layout
      // makes bind throw here.
      id = R.id.refreshSoldaNix;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rowAdditionalDetails;
      LinearLayout additionalDetailsRow = ViewBindings.findChildViewById(rootView, id);
      if (additionalDetailsRow == null) {
        break missingId;
      }

      id = R.id.rowCancellation;
      HeaderWithIconView cancellationRow = ViewBindings.findChildViewById(rootView, id);
      if (cancellationRow == null) {
        break missingId;
      }

      id = R.id.rowSeats;
      HeaderWithIconView seatsRow = ViewBindings.findChildViewById(rootView, id);
      if (seatsRow == null) {
        break missingId;
      }

      id = R.id.rowSpaceDateTime;
      HeaderWithIconView dateTimeRow = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeRow == null) {
        break missingId;
      }

      // This id comes from co.rallaro.sdk.R, not the app's R. The layout's scroll view must carry
      // that id or bind throws.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spaceDetailsContainer;
      LinearLayout spaceDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (spaceDetailsContainer == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.unlockBtn;
      CustomMaterialButton unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      // Arguments are positional. The three HeaderWithIconView rows, and the CustomTextView
      // labels, share a type, so swapping two of them still compiles but binds the wrong views.
      return new SoldaNixDetailsBinding((LinearLayout) rootView, cancelButton, cbreToolbarView,
          fieldsResponseContainer, imageSlider, referenceLabel, viewDetailsLabel, refreshLayout,
          additionalDetailsRow, cancellationRow, seatsRow, dateTimeRow, scrollView,
          spaceDetailsContainer, statusLabel, unlockButton);
      }
      // For example, if only unlockBtn is missing, all fourteen earlier lookups succeed, id is
      // still R.id.unlockBtn and the message names that id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    
  }

  public static SoldaNixDetailsBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  public static SoldaNixDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the layout's own LinearLayout root is returned for bind, not
    // parent.
    View root = inflater.inflate(R.layout.fragment_booked_space_details, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }
}
