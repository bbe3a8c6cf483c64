/*
 * Binds the events screen layout: a recycler view for the list and an included progress indicator,
 * which is wrapped in its own ProgressIndicatorBinding rather than exposed as a raw view. inflate
 * builds the layout without attaching it, optionally adds it to parent afterwards, then hands the
 * root to bind. bind throws, naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.london.fenchurch.R;

public final class EventsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CustomRecyclerView eventRecyclerView;

  @NonNull
  public final ProgressIndicatorBinding eventsProgressBar;

  private EventsFragmentBinding(@NonNull FrameLayout root,
      @NonNull CustomRecyclerView eventRecyclerView,
      @NonNull ProgressIndicatorBinding eventsProgressBar) {
    this.root = root;
    this.eventRecyclerView = eventRecyclerView;
    this.eventsProgressBar = eventsProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EventsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, so bind
    // can cast it to FrameLayout; attaching here instead would make inflate return parent.
    View root = inflater.inflate(R.layout.fragment_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.eventRecyclerView;
      CustomRecyclerView eventRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventRecyclerView == null) {
        break missingId;
      }

      id = R.id.eventsProgressBar;
      View eventsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (eventsProgressBar == null) {
        break missingId;
      }
      // The included view found under this id is handed to ProgressIndicatorBinding.bind, which
      // builds the nested binding from that subtree.
      ProgressIndicatorBinding binding_eventsProgressBar = ProgressIndicatorBinding.bind(eventsProgressBar);

      return new EventsFragmentBinding((FrameLayout) rootView, eventRecyclerView,
          binding_eventsProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
