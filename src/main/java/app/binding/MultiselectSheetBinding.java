/*
 * Binds a bottom sheet laid out in a LinearLayout, holding a CustomRecyclerView of choices plus
 * cancel and select buttons. inflate builds the sheet layout and hands its root to bind, which
 * checks four ids in turn, including one for a border view, and builds the binding only when all
 * are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class MultiselectSheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomMaterialButton cancelButton;

  public final CustomMaterialButton selectButton;

  public final CustomRecyclerView selectList;

  private MultiselectSheetBinding(LinearLayout rootView, View border,
      CustomMaterialButton cancelButton, CustomMaterialButton selectButton,
      CustomRecyclerView selectList) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.selectButton = selectButton;
    this.selectList = selectList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attaching, for callers that place the root themselves.
   */
  public static MultiselectSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MultiselectSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the sheet root, not parent; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.bottom_sheet_multiselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultiselectSheetBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      // Field names and ids differ here: cancelButton comes from cancelBtn, selectButton from
      // selectBtn and selectList from selectListView.
      id = R.id.cancelBtn;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.selectBtn;
      CustomMaterialButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.selectListView;
      CustomRecyclerView selectList = ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, or ClassCastException is thrown.
      return new MultiselectSheetBinding((LinearLayout) rootView, border, cancelButton,
          selectButton, selectList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
