package com.dalteza.fusionapplication.customview;

import com.google.android.material.tabs.k_2;

/**
 * Called with the newly chosen tab whenever the selection changes.
 */
public interface TabChangeCallback
{
    public abstract void onTabChanged(k_2 new_tab);
}
