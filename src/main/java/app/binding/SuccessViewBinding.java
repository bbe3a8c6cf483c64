/*
 * Binds a shared success screen whose root is a LinearLayout with a confirmation image, three
 * texts, a call-to-action button and a dismiss button. Both inflate overloads build the layout
 * detached and hand the root to bind; the shorter one passes no parent and never attaches. bind
 * checks eight child IDs in order, including a toolbar and a scroll view, and throws naming the
 * first one missing; the binding keeps the root and six of those views as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class SuccessViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView confirmationImage;

  @NonNull
  public final CustomTextView confirmationPrompt;

  @NonNull
  public final CustomTextView confirmationSubtitle;

  @NonNull
  public final CustomTextView confirmationTitle;

  @NonNull
  public final CustomMaterialButton ctaBtn;

  @NonNull
  public final CustomMaterialButton dismissBtn;

  private SuccessViewBinding(@NonNull LinearLayout rootView, @NonNull CbreToolbar cbreToolbarView,
      @NonNull ImageView confirmationImage, @NonNull CustomTextView confirmationPrompt,
      @NonNull CustomTextView confirmationSubtitle, @NonNull CustomTextView confirmationTitle,
      @NonNull CustomMaterialButton ctaBtn, @NonNull CustomMaterialButton dismissBtn,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.confirmationImage = confirmationImage;
    this.confirmationPrompt = confirmationPrompt;
    this.confirmationSubtitle = confirmationSubtitle;
    this.confirmationTitle = confirmationTitle;
    this.ctaBtn = ctaBtn;
    this.dismissBtn = dismissBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout attributes are not turned into layout params at
    // inflation, and attaching is off, so the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; adding the view happens below, and
    // only if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_common_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup is preceded by setting id, so a break leaves id on the first view that was not
    // found; for example, a layout with everything up to dismissBtn but no scroll view reports the
    // scroll view's ID.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.confirmationImage;
      ImageView confirmationImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationImage == null) {
        break missingId;
      }

      id = R.id.confirmationPrompt;
      CustomTextView confirmationPrompt = ViewBindings.findChildViewById(rootView, id);
      if (confirmationPrompt == null) {
        break missingId;
      }

      id = R.id.confirmationSubtitle;
      CustomTextView confirmationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationSubtitle == null) {
        break missingId;
      }

      id = R.id.confirmationTitle;
      CustomTextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }

      id = R.id.ctaBtn;
      CustomMaterialButton ctaBtn = ViewBindings.findChildViewById(rootView, id);
      if (ctaBtn == null) {
        break missingId;
      }

      id = R.id.dismissBtn;
      CustomMaterialButton dismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (dismissBtn == null) {
        break missingId;
      }

      // This id comes from the co.rallaro.sdk R class, not the app's R.
      id = co.rallaro.sdk.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; since it follows all eight
      // lookups, missing IDs are reported before a wrong root type, which throws
      // ClassCastException.
      return new SuccessViewBinding((LinearLayout) rootView, cbreToolbarView, confirmationImage,
          confirmationPrompt, confirmationSubtitle, confirmationTitle, ctaBtn, dismissBtn,
          scrollView);
    }
    // getResourceName turns the numeric ID into its full name with package and type, so the
    // message identifies the view whichever package's R declared it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
