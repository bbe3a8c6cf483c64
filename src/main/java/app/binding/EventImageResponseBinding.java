/*
 * Wraps the single ImageView that the event image response layout inflates to. inflate inflates
 * that layout and hands the root to bind, which does no child lookups and only checks and casts
 * the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.london.fenchurch.R;

import androidx.viewbinding.ViewBinding;

/**
 * The layout is a single ImageView, so rootView and imageThumbnail are the same object.
 */
public final class EventImageResponseBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageThumbnail;

  private EventImageResponseBinding(@NonNull ImageView rootView, @NonNull ImageView eventImage) {
    this.rootView = rootView;
    this.imageThumbnail = eventImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventImageResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_event_image_custom_field_response, parent, false);
    // parent has to be non-null when attachToParent is true, since addView is called on it; the
    // inflater itself never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventImageResponseBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // that holds null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here.
    ImageView eventImage = (ImageView) rootView;
    return new EventImageResponseBinding((ImageView) rootView, eventImage);
  }
}
