/*
 * Binds a visit request form whose root is a LinearLayout to typed references for its fields,
 * headers, terms controls and submit button. Callers get it through inflate, which builds the
 * layout from its XML resource and then calls bind, or through bind directly on an existing root.
 * bind looks up twenty-two children by ID in a fixed order and throws NullPointerException naming
 * the first one it cannot find. Otherwise it hands all of them to the private constructor, which
 * keeps twenty as public fields.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomCheckBox;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.ListSectionHeaderView;
import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView;
import com.dalteza.fusionapplication.customview.formfields.RadioFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.TimeFormFieldView;
import com.dalteza.fusionapplication.feature.vms.request.view.VisitorDetailsView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class VmsRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Like every field here, it is assigned once in the constructor and is never null after a
   * successful bind.
   */
  @NonNull
  public final DateTimeInputView arrivalField;

  @NonNull
  public final HeaderWithIconView availableHoursRow;

  @NonNull
  public final HeaderWithIconView buildingInfoRow;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomTextView descriptionHeader;

  @NonNull
  public final CustomTextView descriptionLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final SelectionFormFieldView floorNumberField;

  @NonNull
  public final AdjustableImageHeaderView imageHeader;

  /**
   * Departure is backed by two views, this DateTimeInputView and the TimeFormFieldView in
   * singleDepartureField; bind requires both to be present.
   */
  @NonNull
  public final DateTimeInputView multiDepartureField;

  /**
   * The ScrollView is found by bind below the root, not used as the root itself, which must be a
   * LinearLayout.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ListSectionHeaderView sectionHeaderView;

  @NonNull
  public final InfoLabelView selectedFloorsInfo;

  @NonNull
  public final TimeFormFieldView singleDepartureField;

  @NonNull
  public final FooterButton submitBtn;

  /**
   * An InfoLabelView that sits alongside termsLabel and termsView among the terms controls.
   */
  @NonNull
  public final InfoLabelView termsErrorView;

  @NonNull
  public final CustomTextView termsLabel;

  @NonNull
  public final CustomCheckBox termsView;

  @NonNull
  public final RadioFormFieldView visitTypeField;

  @NonNull
  public final VisitorDetailsView visitorDetailsView;

  /**
   * Receives the toolbar and termsContainer along with the stored views, which makes bind demand
   * both of them. The root and twenty children are stored as given, with no checks.
   */
  private VmsRequestBinding(@NonNull LinearLayout root, @NonNull DateTimeInputView arrivalField,
      @NonNull HeaderWithIconView availableHoursRow,
      @NonNull HeaderWithIconView buildingInfoRow, @NonNull CbreToolbar cbreToolbarView,
      @NonNull LinearLayout container, @NonNull CustomTextView descriptionHeader,
      @NonNull CustomTextView descriptionLabel, @NonNull View divider,
      @NonNull SelectionFormFieldView floorNumberField,
      @NonNull AdjustableImageHeaderView imageHeader,
      @NonNull DateTimeInputView multiDepartureField, @NonNull ScrollView scrollView,
      @NonNull ListSectionHeaderView sectionHeaderView,
      @NonNull InfoLabelView selectedFloorsInfo,
      @NonNull TimeFormFieldView singleDepartureField, @NonNull FooterButton submitBtn,
      @NonNull LinearLayout termsContainer, @NonNull InfoLabelView termsErrorView,
      @NonNull CustomTextView termsLabel, @NonNull CustomCheckBox termsView,
      @NonNull RadioFormFieldView visitTypeField, @NonNull VisitorDetailsView visitorDetailsView) {
    this.root = root;
    this.arrivalField = arrivalField;
    this.availableHoursRow = availableHoursRow;
    this.buildingInfoRow = buildingInfoRow;
    this.container = container;
    this.descriptionHeader = descriptionHeader;
    this.descriptionLabel = descriptionLabel;
    this.divider = divider;
    this.floorNumberField = floorNumberField;
    this.imageHeader = imageHeader;
    this.multiDepartureField = multiDepartureField;
    this.scrollView = scrollView;
    this.sectionHeaderView = sectionHeaderView;
    this.selectedFloorsInfo = selectedFloorsInfo;
    this.singleDepartureField = singleDepartureField;
    this.submitBtn = submitBtn;
    this.termsErrorView = termsErrorView;
    this.termsLabel = termsLabel;
    this.termsView = termsView;
    this.visitTypeField = visitTypeField;
    this.visitorDetailsView = visitorDetailsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching; with no parent, the inflater cannot generate
   * layout parameters for the root.
   */
  @NonNull
  public static VmsRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmsRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent, when given, only supplies layout
    // parameters, and attaching happens below through addView.
    View root = inflater.inflate(R.layout.fragment_vms_request, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; passing attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    // Runs after any attach, so if bind throws, the inflated root stays added to the parent.
    return bind(root);
  }

  @NonNull
  public static VmsRequestBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that a break leaves it holding the missing view's
      // ID. For example, if the first six views are found but descriptionLabel is not, the break
      // happens with id equal to R.id.descriptionLabel, and the message names that resource.
      id = R.id.arrivalField;
      DateTimeInputView arrivalField = ViewBindings.findChildViewById(rootView, id);
      if (arrivalField == null) {
        break missingId;
      }

      id = R.id.availableHoursRow;
      HeaderWithIconView availableHoursRow = ViewBindings.findChildViewById(rootView, id);
      if (availableHoursRow == null) {
        break missingId;
      }

      id = R.id.buildingInfoRow;
      HeaderWithIconView buildingInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (buildingInfoRow == null) {
        break missingId;
      }

      // The toolbar is looked up only so that its absence fails bind.
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      // This ID, like the scrollView ID below, is read from another package's R class instead of
      // the app's own R.
      id = co.rallaro.sdk.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.descriptionHeader;
      CustomTextView descriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHeader == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      CustomTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.floorNumberField;
      SelectionFormFieldView floorNumberField = ViewBindings.findChildViewById(rootView, id);
      if (floorNumberField == null) {
        break missingId;
      }

      id = R.id.imageHeader;
      AdjustableImageHeaderView imageHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.multiDepartureField;
      DateTimeInputView multiDepartureField = ViewBindings.findChildViewById(rootView, id);
      if (multiDepartureField == null) {
        break missingId;
      }

      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sectionHeaderView;
      ListSectionHeaderView sectionHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderView == null) {
        break missingId;
      }

      id = R.id.selectedFloorsInfo;
      InfoLabelView selectedFloorsInfo = ViewBindings.findChildViewById(rootView, id);
      if (selectedFloorsInfo == null) {
        break missingId;
      }

      id = R.id.singleDepartureField;
      TimeFormFieldView singleDepartureField = ViewBindings.findChildViewById(rootView, id);
      if (singleDepartureField == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      FooterButton submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // termsContainer must be present, though the binding keeps no field for it; the terms label,
      // check box and error view are stored separately.
      id = R.id.termsContainer;
      LinearLayout termsContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsContainer == null) {
        break missingId;
      }

      id = R.id.termsErrorView;
      InfoLabelView termsErrorView = ViewBindings.findChildViewById(rootView, id);
      if (termsErrorView == null) {
        break missingId;
      }

      id = R.id.termsLabel;
      CustomTextView termsLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsLabel == null) {
        break missingId;
      }

      id = R.id.termsView;
      CustomCheckBox termsView = ViewBindings.findChildViewById(rootView, id);
      if (termsView == null) {
        break missingId;
      }

      id = R.id.visitTypeField;
      RadioFormFieldView visitTypeField = ViewBindings.findChildViewById(rootView, id);
      if (visitTypeField == null) {
        break missingId;
      }

      id = R.id.visitorDetailsView;
      VisitorDetailsView visitorDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (visitorDetailsView == null) {
        break missingId;
      }

      // The root is cast only after all twenty-two lookups succeed, so a root of another type
      // fails with ClassCastException rather than a missing-ID error.
      return new VmsRequestBinding((LinearLayout) rootView, arrivalField, availableHoursRow,
          buildingInfoRow, cbreToolbarView, container, descriptionHeader, descriptionLabel, divider,
          floorNumberField, imageHeader, multiDepartureField, scrollView, sectionHeaderView,
          selectedFloorsInfo, singleDepartureField, submitBtn, termsContainer, termsErrorView,
          termsLabel, termsView, visitTypeField, visitorDetailsView);
    }
    // Shared error path for every break: getResourceName turns the ID left in id into a readable
    // name, and it throws Resources.NotFoundException itself if that ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
