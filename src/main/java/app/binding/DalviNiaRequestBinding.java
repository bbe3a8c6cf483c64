/*
 * Turns a LinearLayout root from the dialog_loading_bay_request layout into one object of typed
 * child views. The inflate methods create the root and pass it to bind, and bind resolves each
 * child by id before the private constructor stores the found views in final fields. Nothing is
 * set on the views, and no state is kept beyond those references and the root.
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
import com.dalteza.fusionapplication.feature.dalvinia.requestdetails.DetailsItemView;
import com.london.fenchurch.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for dialog_loading_bay_request. bind requires nineteen child views, but only seventeen
 * are kept in fields; divider and headerContainer are checked and then dropped.
 */
public final class DalviNiaRequestBinding implements ViewBinding {
  /**
   * Not found by a lookup: this is the view handed to bind, cast to LinearLayout at the
   * constructor call and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView adminField;

  @NonNull
  public final CustomTextView adminLabel;

  /**
   * Ten fields share the DetailsItemView type, so only the id each was found under and its
   * constructor position tell them apart.
   */
  @NonNull
  public final DetailsItemView buildingItem;

  @NonNull
  public final DetailsItemView cancellationItem;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final CustomTextView commentsField;

  @NonNull
  public final CustomTextView commentsLabel;

  @NonNull
  public final DetailsItemView companyItem;

  @NonNull
  public final DetailsItemView dateItem;

  @NonNull
  public final DetailsItemView locationItem;

  @NonNull
  public final DetailsItemView referenceItem;

  @NonNull
  public final DetailsItemView registrationItem;

  @NonNull
  public final CustomMaterialButton requestBtn;

  @NonNull
  public final CustomTextView requestStatusLabel;

  @NonNull
  public final DetailsItemView requestedItem;

  @NonNull
  public final DetailsItemView timeItem;

  @NonNull
  public final DetailsItemView vehicleItem;

  /**
   * divider and headerContainer are parameters only. No field keeps them, so they cannot be
   * reached through this binding.
   */
  private DalviNiaRequestBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView adminField, @NonNull CustomTextView adminLabel,
      @NonNull DetailsItemView buildingItem, @NonNull DetailsItemView cancellationItem,
      @NonNull ImageView closeBtn, @NonNull CustomTextView commentsField,
      @NonNull CustomTextView commentsLabel, @NonNull DetailsItemView companyItem,
      @NonNull DetailsItemView dateItem, @NonNull View divider,
      @NonNull LinearLayout headerContainer, @NonNull DetailsItemView locationItem,
      @NonNull DetailsItemView referenceItem, @NonNull DetailsItemView registrationItem,
      @NonNull CustomMaterialButton requestBtn, @NonNull CustomTextView requestStatusLabel,
      @NonNull DetailsItemView requestedItem, @NonNull DetailsItemView timeItem,
      @NonNull DetailsItemView vehicleItem) {
    // Every field is final and set only here, so a binding keeps the same views for its whole
    // life.
    this.rootView = rootView;
    this.adminField = adminField;
    this.adminLabel = adminLabel;
    this.buildingItem = buildingItem;
    this.cancellationItem = cancellationItem;
    this.closeBtn = closeBtn;
    this.commentsField = commentsField;
    this.commentsLabel = commentsLabel;
    this.companyItem = companyItem;
    this.dateItem = dateItem;
    this.locationItem = locationItem;
    this.referenceItem = referenceItem;
    this.registrationItem = registrationItem;
    this.requestBtn = requestBtn;
    this.requestStatusLabel = requestStatusLabel;
    this.requestedItem = requestedItem;
    this.timeItem = timeItem;
    this.vehicleItem = vehicleItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root has no parent, so it appears on screen only after the caller adds getRoot
   * somewhere.
   */
  @NonNull
  public static DalviNiaRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DalviNiaRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, and addView is called by hand below. attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_loading_bay_request, parent, false);
    // addView takes the LayoutParams that inflate built from parent, so the root keeps its layout_
    // attributes as if it had been inflated attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing, the root stays added to parent while
    // the NullPointerException propagates to the caller.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, as long as it holds all nineteen children. The root
   * must still be a LinearLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static DalviNiaRequestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Nineteen lookups run in this order. When several views are missing, only the first one in
    // this order is named in the exception.
    missingId: {
      // Example: with closeBtn and vehicleItem both absent, adminField through cancellationItem
      // are found and the closeBtn lookup returns null. id is R.id.closeBtn at the break, so the
      // message names that resource, and vehicleItem is never looked up.
      id = R.id.adminField;
      // findChildViewById searches each child of rootView with findViewById, never rootView
      // itself. A root that is not a ViewGroup gives null here, so the error then names
      // adminField. The result is cast to the declared type by inference.
      CustomTextView adminField = ViewBindings.findChildViewById(rootView, id);
      if (adminField == null) {
        break missingId;
      }

      id = R.id.adminLabel;
      CustomTextView adminLabel = ViewBindings.findChildViewById(rootView, id);
      if (adminLabel == null) {
        break missingId;
      }

      id = R.id.buildingItem;
      DetailsItemView buildingItem = ViewBindings.findChildViewById(rootView, id);
      if (buildingItem == null) {
        break missingId;
      }

      id = R.id.cancellationItem;
      DetailsItemView cancellationItem = ViewBindings.findChildViewById(rootView, id);
      if (cancellationItem == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      // Any ImageView subclass, such as ImageButton, passes this cast. Only a view outside that
      // hierarchy throws ClassCastException.
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.commentsField;
      CustomTextView commentsField = ViewBindings.findChildViewById(rootView, id);
      if (commentsField == null) {
        break missingId;
      }

      id = R.id.commentsLabel;
      CustomTextView commentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentsLabel == null) {
        break missingId;
      }

      id = R.id.companyItem;
      DetailsItemView companyItem = ViewBindings.findChildViewById(rootView, id);
      if (companyItem == null) {
        break missingId;
      }

      id = R.id.dateItem;
      DetailsItemView dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider needs no cast, so any view type carrying this ID is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      // headerContainer must be a LinearLayout even though it is not stored. Another type throws
      // ClassCastException instead of the missing-view message.
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // Lookups follow the ASCII order of the id names. That is why divider and headerContainer
      // sit between dateItem and locationItem, and why requestStatusLabel comes before
      // requestedItem: an uppercase letter sorts ahead of a lowercase one.
      id = R.id.locationItem;
      DetailsItemView locationItem = ViewBindings.findChildViewById(rootView, id);
      if (locationItem == null) {
        break missingId;
      }

      id = R.id.referenceItem;
      DetailsItemView referenceItem = ViewBindings.findChildViewById(rootView, id);
      if (referenceItem == null) {
        break missingId;
      }

      id = R.id.registrationItem;
      DetailsItemView registrationItem = ViewBindings.findChildViewById(rootView, id);
      if (registrationItem == null) {
        break missingId;
      }

      id = R.id.requestBtn;
      CustomMaterialButton requestBtn = ViewBindings.findChildViewById(rootView, id);
      if (requestBtn == null) {
        break missingId;
      }

      id = R.id.requestStatusLabel;
      CustomTextView requestStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestStatusLabel == null) {
        break missingId;
      }

      id = R.id.requestedItem;
      DetailsItemView requestedItem = ViewBindings.findChildViewById(rootView, id);
      if (requestedItem == null) {
        break missingId;
      }

      id = R.id.timeItem;
      DetailsItemView timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      id = R.id.vehicleItem;
      // vehicleItem is the last of the nineteen checks, and the constructor runs only past it, so
      // a partly filled binding never exists.
      DetailsItemView vehicleItem = ViewBindings.findChildViewById(rootView, id);
      if (vehicleItem == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Many share the DetailsItemView
      // type, so a swap still compiles but puts the wrong view in a field.
      return new DalviNiaRequestBinding((LinearLayout) rootView, adminField, adminLabel,
          buildingItem, cancellationItem, closeBtn, commentsField, commentsLabel, companyItem,
          dateItem, divider, headerContainer, locationItem, referenceItem, registrationItem,
          requestBtn, requestStatusLabel, requestedItem, timeItem, vehicleItem);
    }
    // Only reached through a break; id then holds the ID of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when getResourceName found a name. An id without one makes it throw
    // Resources.NotFoundException, which escapes in place of this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
