/*
 * Callback that receives the index of a selection.
 */
package com.dalteza.fusionapplication.common;

public interface SelectionListener {
    void onSelection(int index);
}
