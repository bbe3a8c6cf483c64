/*
 * Binds the card-options bottom-sheet layout, giving typed access to its delete and make-default
 * option labels. inflate creates the view from bottom_sheet_card_options and hands it to bind.
 * bind can also be called on a view inflated elsewhere; it throws naming the first of its two ids
 * that it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class CardOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomTextView deleteCardOption;

  @NonNull
  public final CustomTextView makeDefaultOption;

  private CardOptionsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomTextView deleteCardOption, @NonNull CustomTextView makeDefaultOption) {
    this.rootView = rootView;
    this.deleteCardOption = deleteCardOption;
    this.makeDefaultOption = makeDefaultOption;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters, and it makes
    // inflate return the new root rather than parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.bottom_sheet_card_options, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.deleteCardOption;
      CustomTextView deleteCardOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteCardOption == null) {
        break missingId;
      }

      id = R.id.makeDefaultOption;
      CustomTextView makeDefaultOption = ViewBindings.findChildViewById(rootView, id);
      if (makeDefaultOption == null) {
        break missingId;
      }

      // Reached only when both labels were found; the cast to LinearLayoutCompat happens after the
      // lookups.
      return new CardOptionsBinding((LinearLayoutCompat) rootView, deleteCardOption,
          makeDefaultOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
