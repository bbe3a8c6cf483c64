/*
 * Callback that receives the current primary and secondary filter selections after a change.
 */
package com.dalteza.fusionapplication.feature.filter;

import java.util.List;

public interface FilterSelectionListener {
    void onSelectionChanged(List<?> selectedPrimaryList,List<?> selectedSecondaryList);
}
