/*
 * Holds typed references to the child views of a card row whose root is a CardView. The static
 * bind method looks up four children by ID in a fixed order. It builds the binding from them, or
 * throws as soon as one is absent. getRoot hands back the root view that was passed to bind.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

@SuppressLint("NonConstantResourceId")
public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final CustomTextView cardDigitsLabel;

  @NonNull
  public final CustomTextView cardExpiryLabel;

  @NonNull
  public final ImageView creditCardIcon;

  @NonNull
  public final ImageView moreBtn;

  private CardItemBinding(@NonNull CardView root, @NonNull CustomTextView cardDigitsLabel,
      @NonNull CustomTextView cardExpiryLabel, @NonNull ImageView creditCardIcon,
      @NonNull ImageView moreBtn) {
    this.root = root;
    this.cardDigitsLabel = cardDigitsLabel;
    this.cardExpiryLabel = cardExpiryLabel;
    this.creditCardIcon = creditCardIcon;
    this.moreBtn = moreBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  /**
   * Every required child must be found below rootView, and rootView itself must be a CardView, or
   * the cast at construction throws ClassCastException.
   */
  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing child view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names the missing view; for
      // example, if cardDigitsLabel is found but cardExpiryLabel is not, the thrown message names
      // cardExpiryLabel's resource.
      id = R.id.cardDigitsLabel;
      CustomTextView cardDigitsLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardDigitsLabel == null) {
        break missingId;
      }

      id = R.id.cardExpiryLabel;
      CustomTextView cardExpiryLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiryLabel == null) {
        break missingId;
      }

      id = R.id.creditCardIcon;
      ImageView creditCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (creditCardIcon == null) {
        break missingId;
      }

      id = R.id.moreBtn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      return new CardItemBinding((CardView) rootView, cardDigitsLabel, cardExpiryLabel,
          creditCardIcon, moreBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
