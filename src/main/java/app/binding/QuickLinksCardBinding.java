/*
 * Binds a CustomCardView that shows four quick-link slots, each an icon and a text. inflate
 * creates the card and passes its root to bind, which resolves all eight children by id and
 * returns a binding only when every one is present. Fields ending in the same digit come from ids
 * with the same digit, for example quickLinkIcon2 from quick_link_icon_2.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomCardView;
import com.dalteza.fusionapplication.customview.CustomImageView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class QuickLinksCardBinding implements ViewBinding {
  /**
   * The card itself is the root, so getRoot returns the CustomCardView type rather than a plain
   * View.
   */
  private final CustomCardView rootView;

  /**
   * Icons and texts are held as separate numbered fields with no array, so callers address each
   * slot by its field name.
   */
  public final CustomImageView quickLinkIcon1;

  public final CustomImageView quickLinkIcon2;

  public final CustomImageView quickLinkIcon3;

  public final CustomImageView quickLinkIcon4;

  public final CustomTextView quickLinkText1;

  public final CustomTextView quickLinkText2;

  public final CustomTextView quickLinkText3;

  public final CustomTextView quickLinkText4;

  private QuickLinksCardBinding(CustomCardView rootView,
      CustomImageView quickLinkIcon1, CustomImageView quickLinkIcon2,
      CustomImageView quickLinkIcon3, CustomImageView quickLinkIcon4,
      CustomTextView quickLinkText1, CustomTextView quickLinkText2,
      CustomTextView quickLinkText3, CustomTextView quickLinkText4) {
    this.rootView = rootView;
    this.quickLinkIcon1 = quickLinkIcon1;
    this.quickLinkIcon2 = quickLinkIcon2;
    this.quickLinkIcon3 = quickLinkIcon3;
    this.quickLinkIcon4 = quickLinkIcon4;
    this.quickLinkText1 = quickLinkText1;
    this.quickLinkText2 = quickLinkText2;
    this.quickLinkText3 = quickLinkText3;
    this.quickLinkText4 = quickLinkText4;
  }

  @Override
  public CustomCardView getRoot() {
    return rootView;
  }

  public static QuickLinksCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the card as the returned view even when parent is given, so bind
    // sees the card; parent receives it through addView only when attachToParent is true, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.quick_links_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuickLinksCardBinding bind(View rootView) {
    int id;
    // All four icon ids are checked before any text id, so with quick_link_icon_3 and
    // quick_link_text_1 both absent the error names quick_link_icon_3.
    missingId: {
      id = R.id.quick_link_icon_1;
      CustomImageView quickLinkIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkIcon1 == null) {
        break missingId;
      }

      id = R.id.quick_link_icon_2;
      CustomImageView quickLinkIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkIcon2 == null) {
        break missingId;
      }

      id = R.id.quick_link_icon_3;
      CustomImageView quickLinkIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkIcon3 == null) {
        break missingId;
      }

      id = R.id.quick_link_icon_4;
      CustomImageView quickLinkIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkIcon4 == null) {
        break missingId;
      }

      id = R.id.quick_link_text_1;
      CustomTextView quickLinkText1 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkText1 == null) {
        break missingId;
      }

      id = R.id.quick_link_text_2;
      CustomTextView quickLinkText2 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkText2 == null) {
        break missingId;
      }

      id = R.id.quick_link_text_3;
      CustomTextView quickLinkText3 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkText3 == null) {
        break missingId;
      }

      id = R.id.quick_link_text_4;
      CustomTextView quickLinkText4 = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkText4 == null) {
        break missingId;
      }

      // The cast needs the layout root to be a CustomCardView, otherwise ClassCastException; no
      // binding is built until all eight lookups succeed.
      return new QuickLinksCardBinding((CustomCardView) rootView, quickLinkIcon1, quickLinkIcon2,
          quickLinkIcon3, quickLinkIcon4, quickLinkText1, quickLinkText2, quickLinkText3,
          quickLinkText4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
