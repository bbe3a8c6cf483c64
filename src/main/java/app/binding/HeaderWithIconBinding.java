/*
 * Binds a row made of an icon, a title, a subtitle with a container, and a status label. inflate
 * creates the row detached, optionally adds it to parent, and binds it. bind checks each child in
 * order and constructs the binding only when all are found. EventDetailBinding calls bind on rows
 * already placed in its card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class HeaderWithIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final CustomButton statusLabel;


  @NonNull
  public final CustomTextView subtitleView;

  @NonNull
  public final CustomTextView titleView;

  /**
   * subtitleContainer is required by bind but is not stored.
   */
  private HeaderWithIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconImage, @NonNull CustomButton statusLabel,
      @NonNull LinearLayout subtitleContainer, @NonNull CustomTextView subtitleView,
      @NonNull CustomTextView titleView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.statusLabel = statusLabel;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row's layout parameters come from parent when one is given, but the row is attached only
    // if attachToParent is true. A null parent is accepted only when attachToParent is false.
    View view = inflater.inflate(R.layout.row_header_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static HeaderWithIconBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Lookup order is icon, status label, subtitle container, subtitle, title. With several views
    // absent, the first in that order is named; for example, with all five missing the error names
    // iconImage.
    missingId: {
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomButton statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.subtitleContainer;
      LinearLayout subtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleContainer == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      CustomTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      CustomTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast after all lookups
      // pass.
      return new HeaderWithIconBinding((ConstraintLayout) rootView, iconImage, statusLabel,
         subtitleContainer, subtitleView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
