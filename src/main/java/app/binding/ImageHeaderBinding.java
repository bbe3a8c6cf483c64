/*
 * Binds a CardView-rooted header that combines an adjustable image header with two vendor text
 * views. bind confirms that six descendants exist, including an inner ConstraintLayout and two
 * guidelines that serve only that check. It returns a binding exposing the image header and both
 * vendor texts, and the root cast makes CardView a precondition of bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageHeaderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AdjustableImageHeaderView imageHeader;

  @NonNull
  public final CustomTextView vendorInfo;

  @NonNull
  public final CustomTextView vendorOrderInfo;

  /**
   * constraintContainer and both guidelines are taken but not kept as fields, so the binding gives
   * no direct handle to them.
   */
  private ImageHeaderBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout constraintContainer, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull AdjustableImageHeaderView imageHeader,
      @NonNull CustomTextView vendorInfo, @NonNull CustomTextView vendorOrderInfo) {
    this.rootView = rootView;
    this.imageHeader = imageHeader;
    this.vendorInfo = vendorInfo;
    this.vendorOrderInfo = vendorOrderInfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Order decides which id the error names. If both guidelines were missing, the message would
    // name guidelineEnd, because it is checked first and the block is left at once.
    missingId: {
      id = R.id.constraintContainer;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      // The image header is found under imageHeaderView, while the field that holds it is named
      // imageHeader.
      id = R.id.imageHeaderView;
      AdjustableImageHeaderView imageHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.vendorInfo;
      CustomTextView vendorInfo = ViewBindings.findChildViewById(rootView, id);
      if (vendorInfo == null) {
        break missingId;
      }

      id = R.id.vendorOrderInfo;
      CustomTextView vendorOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (vendorOrderInfo == null) {
        break missingId;
      }

      // Reaching this line means all six lookups succeeded; a root that is not a CardView still
      // fails here with ClassCastException.
      return new ImageHeaderBinding((CardView) rootView, constraintContainer, guidelineEnd,
          guidelineStart, imageHeader, vendorInfo, vendorOrderInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
