/*
 * The same pattern for TabLayout: a subclass can override only onTabSelected and leave the
 * unselected and reselected callbacks empty.
 */
package listeners;

import com.google.android.material.tabs.TabLayout;

/** A tab listener whose three callbacks do nothing until a subclass overrides one. */
public class SimpleTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
