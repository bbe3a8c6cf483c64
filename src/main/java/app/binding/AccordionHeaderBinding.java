/*
 * Binds the arrow image and text view of an accordion header whose layout is inflated straight
 * into a caller's parent. inflate attaches the layout's children to that parent and then binds the
 * parent itself, so getRoot returns the parent, not a new view. bind finds both children by ID and
 * throws, naming the first ID it cannot find, if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class AccordionHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView headerArrow;

  @NonNull
  public final CustomTextView headerText;

  private AccordionHeaderBinding(@NonNull View rootView, @NonNull ImageView headerArrow,
      @NonNull CustomTextView headerText) {
    this.rootView = rootView;
    this.headerArrow = headerArrow;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccordionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Non-null annotations are not checked at run time, so a null parent fails here with a clear
    // message rather than somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.accordion_header_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AccordionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_arrow;
      ImageView headerArrow = ViewBindings.findChildViewById(rootView, id);
      if (headerArrow == null) {
        break missingId;
      }

      id = R.id.header_text;
      CustomTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new AccordionHeaderBinding(rootView, headerArrow, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
