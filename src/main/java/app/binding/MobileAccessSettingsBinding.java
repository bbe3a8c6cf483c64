/*
 * Binds a settings sheet layout rooted in a LinearLayoutCompat that holds a close image button and
 * a settings recycler view. inflate creates the layout detached, attaches it to parent only when
 * asked, and then calls bind, which looks up both children and reports the first missing one by
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class MobileAccessSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final CustomRecyclerView settingsList;

  private MobileAccessSettingsBinding(@NonNull LinearLayoutCompat root,
      @NonNull AppCompatImageView closeBtn, @NonNull CustomRecyclerView settingsList) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.settingsList = settingsList;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static MobileAccessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply parent-based layout params
    // while returning the layout's own root, which bind casts to LinearLayoutCompat.
    View root = inflater.inflate(R.layout.bottom_sheet_mobile_access_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileAccessSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If closeBtn is missing, the settings list is never looked up and the error names closeBtn.
    missingId: {
      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.settingsList;
      CustomRecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      // The root cast happens only after both children are found.
      return new MobileAccessSettingsBinding((LinearLayoutCompat) rootView, closeBtn, settingsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
