/*
 * Callback that receives a TabLayout tab passed in as the new tab.
 */
package com.dalteza.fusionapplication.customview;

import com.google.android.material.tabs.TabLayout;

public interface TabChangeCallback
{
    public abstract void onTabChanged(TabLayout.Tab new_tab);
}
