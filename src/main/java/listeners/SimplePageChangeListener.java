/*
 * Lets a caller write an anonymous subclass that overrides only onPageSelected, for example,
 * instead of implementing all three ViewPager callbacks.
 */
package listeners;

import androidx.viewpager.widget.ViewPager;

/** A page-change listener whose three callbacks do nothing until a subclass overrides one. */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
