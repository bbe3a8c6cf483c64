/*
 * Binds a radio item layout inflated directly into a caller's parent and exposes its title and
 * subtitle text views. inflate adds the content to parent and binds parent, so getRoot returns the
 * caller's ViewGroup. bind requires four ids, one of them taken from the co.rallaro.sdk R class,
 * and throws naming the first absent view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomRadioButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView;
import com.london.fenchurch.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView subTitle;

  @NonNull
  public final CustomTextView title;

  /**
   * quantityView and radioView are passed in but not stored, so outside bind they can be reached
   * only by their ids under the root.
   */
  private RadioItemBinding(@NonNull View rootView, @NonNull QuantityPriceView quantityView,
      @NonNull CustomRadioButton radioView, @NonNull CustomTextView subTitle,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the content is attached to it and parent itself becomes the
    // binding's root. A null parent fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_radio_item, parent);
    return bind(parent);
  }

  @NonNull
  public static RadioItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // quantityView is checked first, so a root with none of the four views reports quantityView.
      id = R.id.quantityView;
      QuantityPriceView quantityView = ViewBindings.findChildViewById(rootView, id);
      if (quantityView == null) {
        break missingId;
      }

      id = R.id.radioView;
      CustomRadioButton radioView = ViewBindings.findChildViewById(rootView, id);
      if (radioView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      CustomTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // The id of title comes from co.rallaro.sdk.R rather than the app's R, so the layout's title
      // must carry that id.
      id = co.rallaro.sdk.R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is stored without a cast, so whatever ViewGroup the caller gave inflate becomes
      // the root.
      return new RadioItemBinding(rootView, quantityView, radioView, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
