package com.dalteza.fusionapplication.customview;

import com.google.android.material.tabs.TabLayout;

import listeners.SimpleTabSelectedListener;

/**
 * Marks the selected tab's TabView active and the unselected one inactive. A null tab or a null
 * getCustomView() is ignored.
 */
public final class TabActiveListener extends SimpleTabSelectedListener
{

    TabActiveListener()
    {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        TabView tabView = (TabView)(tab == null ? null : tab.getCustomView());
        if (tabView != null)
        {
            tabView.setActive(true);
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        TabView tabView = (TabView)(tab == null ? null : tab.getCustomView());
        if (tabView != null)
        {
            tabView.setActive(false);
        }
    }
}
