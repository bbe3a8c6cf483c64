/*
 * Holds a tab's display label and floor name, plus a selected flag that TabAdapter sets on click
 * and reads when binding.
 */
package com.dalteza.fusionapplication.customview.tablist;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

public class TabItem extends BaseItem {

    public final String displayText;
    public final String floorName;
    public boolean selected;

    public TabItem(String displayText, String floorName) {
        this.displayText = displayText;
        this.floorName = floorName;
    }
}
