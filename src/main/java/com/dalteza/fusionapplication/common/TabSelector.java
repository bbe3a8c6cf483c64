/*
 * Contract for moving the selection to the first or last tab.
 */
package com.dalteza.fusionapplication.common;

public interface TabSelector {
    void selectFirstTab();
    void selectLastTab();
}
