package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import z0.a_2;
import z0.b_2;

public final class CreditCardItemBinding implements a_2 {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Only the root is stored. The label and icon act as presence checks in bind.
   */
  private CreditCardItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomTextView cardDigitsLabel, @NonNull ImageView creditCardIcon) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardItemBinding bind(@NonNull View rootView) {
    int id;
    // The label is checked before the icon, so a layout missing both reports the label.
    missingId: {
      id = R.id.cardDigitsLabel;
      CustomTextView cardDigitsLabel = (CustomTextView) b_2.a(rootView, id);
      if (cardDigitsLabel == null) {
        break missingId;
      }

      id = R.id.creditCardIcon;
      ImageView creditCardIcon = (ImageView) b_2.a(rootView, id);
      if (creditCardIcon == null) {
        break missingId;
      }

      return new CreditCardItemBinding((LinearLayoutCompat) rootView, cardDigitsLabel,
          creditCardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
