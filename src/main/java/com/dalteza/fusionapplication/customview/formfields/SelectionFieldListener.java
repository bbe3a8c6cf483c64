/*
 * Handles a pick in a SelectionFormFieldView's list. It marks the field as selected, selects the
 * picked index, then clears any error the field shows, in that order.
 */
package com.dalteza.fusionapplication.customview.formfields;

import com.dalteza.fusionapplication.common.SelectionListener;

public final class SelectionFieldListener implements SelectionListener {
    final SelectionFormFieldView fieldView;

    SelectionFieldListener(SelectionFormFieldView selectionFormFieldView) {
        fieldView = selectionFormFieldView;
    }

    @Override
    public void onSelection(int selectedIndex) {
        fieldView.setWasSelected(true);
        // second argument is left to its default value (mask 2)
        fieldView.selectItem(selectedIndex);
        this.fieldView.clearError();
    }
}
