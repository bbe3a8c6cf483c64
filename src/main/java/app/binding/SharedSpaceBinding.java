/*
 * Connects a shared-space screen layout holding a toolbar, a tab layout and a view pager. inflate
 * builds the layout detached, optionally adds it to parent, and passes the new root to bind. bind
 * looks up the three ids in order and either builds the binding around the LinearLayout root or
 * throws an exception naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomTabLayout;
import com.london.fenchurch.R;

public final class SharedSpaceBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CustomTabLayout tabLayout;

    public final ViewPager viewPager;

    /**
     * Only bind calls this, once all three views have been found.
     */
    private SharedSpaceBinding(LinearLayout rootView, CbreToolbar toolbar,
            CustomTabLayout tabLayout, ViewPager viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so that the returned view is the layout root that bind casts to
     * LinearLayout; a true attachToParent with a null parent fails at addView.
     */
    public static SharedSpaceBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_shared_space, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SharedSpaceBinding bind(View rootView) {
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            // The toolbar is required, so a layout without it makes bind throw even when the tabs
            // and the pager are present.
            id = R.id.cbre_toolbar_view;
            CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.spaces_tabs;
            CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.spaces_viewpager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast comes last, so a missing child is reported ahead of a wrong root type.
            return new SharedSpaceBinding((LinearLayout) rootView, toolbar, tabLayout, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
