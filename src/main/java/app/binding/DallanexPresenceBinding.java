/*
 * Binds the dallanex presence fragment layout, whose root is a CustomRelativeLayout, to typed
 * fields for its buttons, toolbar, warning labels, reader image, status text and the two
 * reader-range containers. inflate builds the view tree from fragment_dallanex_presence and hands
 * its root to bind, and bind can also be called directly on a root inflated elsewhere. bind looks
 * up twenty child ids in a fixed order, stops at the first one missing and throws with that id's
 * resource name, so when several ids are absent the order decides which one is reported. Fourteen
 * of the twenty found views are kept in public fields, and the other six must still exist for bind
 * to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

/**
 * Holds typed references to the views of the dallanex presence layout. Instances are built only
 * through bind, so every public field is non-null once an instance exists.
 */
public final class DallanexPresenceBinding implements ViewBinding {
  /**
   * Holds the same view that was passed to bind, already cast, and getRoot returns it unchanged.
   */
  private final CustomRelativeLayout rootView;

  public final CustomMaterialButton btnRefresh;

  public final CustomMaterialButton btnUnlock;

  public final CbreToolbar cbreToolbarView;

  public final InfoLabelView cvBluetoothDisabled;

  public final RelativeLayout cvDallanexContainer;

  public final InfoLabelView cvLocationPermissionWarning;

  public final ImageView imgDallanexReader;

  public final TextView dallanexStatus;

  public final InfoLabelView locationServicesWarning;

  public final ConstraintLayout noReaderInRange;

  public final CustomTextView readerAccessType;

  public final ConstraintLayout readerInRange;

  public final CustomTextView readerTitle;

  public final CustomTextView txtReaderId;

  /**
   * Takes all twenty looked-up views in bind's lookup order but assigns only fourteen.
   * doorsOutOfRange, footer, fragmentContainer, dallanexDoor, scrollView and txtNoDoorDescription
   * are not reachable through the binding once this returns.
   */
  private DallanexPresenceBinding(CustomRelativeLayout rootView, CustomMaterialButton btnRefresh,
      CustomMaterialButton btnUnlock, CbreToolbar cbreToolbarView, InfoLabelView cvBluetoothDisabled,
      RelativeLayout cvDallanexContainer, InfoLabelView cvLocationPermissionWarning,
      CustomTextView doorsOutOfRange, LinearLayout footer, FrameLayout fragmentContainer,
      ImageView imgDallanexReader, ImageView dallanexDoor, TextView dallanexStatus,
      InfoLabelView locationServicesWarning, ConstraintLayout noReaderInRange,
      CustomTextView readerAccessType, ConstraintLayout readerInRange, CustomTextView readerTitle,
      ScrollView scrollView, CustomTextView txtNoDoorDescription, CustomTextView txtReaderId) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.btnUnlock = btnUnlock;
    this.cbreToolbarView = cbreToolbarView;
    this.cvBluetoothDisabled = cvBluetoothDisabled;
    this.cvDallanexContainer = cvDallanexContainer;
    this.cvLocationPermissionWarning = cvLocationPermissionWarning;
    this.imgDallanexReader = imgDallanexReader;
    this.dallanexStatus = dallanexStatus;
    this.locationServicesWarning = locationServicesWarning;
    this.noReaderInRange = noReaderInRange;
    this.readerAccessType = readerAccessType;
    this.readerInRange = readerInRange;
    this.readerTitle = readerTitle;
    this.txtReaderId = txtReaderId;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DallanexPresenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so the inflater can still use parent to build layout
    // params for the root without adding it. Attaching is left to the explicit step below.
    View root = inflater.inflate(R.layout.fragment_dallanex_presence, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static DallanexPresenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnRefresh;
      // findChildViewById is generic, so its result is cast to the declared variable type. A view
      // with this id but a different class throws ClassCastException at this assignment.
      CustomMaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      CustomMaterialButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.cvBluetoothDisabled;
      InfoLabelView cvBluetoothDisabled = ViewBindings.findChildViewById(rootView, id);
      if (cvBluetoothDisabled == null) {
        break missingId;
      }

      id = R.id.cvDallanexContainer;
      RelativeLayout cvDallanexContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvDallanexContainer == null) {
        break missingId;
      }

      id = R.id.cvLocationPermissionWarning;
      InfoLabelView cvLocationPermissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (cvLocationPermissionWarning == null) {
        break missingId;
      }

      id = R.id.doorsOutOfRange;
      CustomTextView doorsOutOfRange = ViewBindings.findChildViewById(rootView, id);
      if (doorsOutOfRange == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imgDallanexReader;
      ImageView imgDallanexReader = ViewBindings.findChildViewById(rootView, id);
      if (imgDallanexReader == null) {
        break missingId;
      }

      id = R.id.dallanexDoor;
      ImageView dallanexDoor = ViewBindings.findChildViewById(rootView, id);
      if (dallanexDoor == null) {
        break missingId;
      }

      id = R.id.dallanexStatus;
      TextView dallanexStatus = ViewBindings.findChildViewById(rootView, id);
      if (dallanexStatus == null) {
        break missingId;
      }

      id = R.id.locationServicesWarning;
      InfoLabelView locationServicesWarning = ViewBindings.findChildViewById(rootView, id);
      if (locationServicesWarning == null) {
        break missingId;
      }

      id = R.id.noReaderInRange;
      // noReaderInRange and readerInRange are both ConstraintLayout, so the compiler would not
      // catch them being swapped in the constructor call.
      ConstraintLayout noReaderInRange = ViewBindings.findChildViewById(rootView, id);
      if (noReaderInRange == null) {
        break missingId;
      }

      id = R.id.readerAccessType;
      CustomTextView readerAccessType = ViewBindings.findChildViewById(rootView, id);
      if (readerAccessType == null) {
        break missingId;
      }

      id = R.id.readerInRange;
      ConstraintLayout readerInRange = ViewBindings.findChildViewById(rootView, id);
      if (readerInRange == null) {
        break missingId;
      }

      id = R.id.readerTitle;
      CustomTextView readerTitle = ViewBindings.findChildViewById(rootView, id);
      if (readerTitle == null) {
        break missingId;
      }

      // This id comes from another library's R class, not the app's own R used for every other
      // lookup in this method.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txtNoDoorDescription;
      CustomTextView txtNoDoorDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtNoDoorDescription == null) {
        break missingId;
      }

      id = R.id.txtReaderId;
      CustomTextView txtReaderId = ViewBindings.findChildViewById(rootView, id);
      if (txtReaderId == null) {
        break missingId;
      }

      // The cast to CustomRelativeLayout happens only once all twenty lookups have passed.
      // Argument order must match the constructor exactly, since many neighbouring parameters
      // share a type such as CustomTextView.
      return new DallanexPresenceBinding((CustomRelativeLayout) rootView, btnRefresh, btnUnlock,
          cbreToolbarView, cvBluetoothDisabled, cvDallanexContainer, cvLocationPermissionWarning,
          doorsOutOfRange, footer, fragmentContainer, imgDallanexReader, dallanexDoor, dallanexStatus,
          locationServicesWarning, noReaderInRange, readerAccessType, readerInRange, readerTitle,
          scrollView, txtNoDoorDescription, txtReaderId);
    }
    // Example: if footer is absent and the seven ids before it are present, id still holds
    // R.id.footer at this point. fragmentContainer and all later ids are never looked up, and the
    // message ends with footer's full resource name, of the form package:id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
