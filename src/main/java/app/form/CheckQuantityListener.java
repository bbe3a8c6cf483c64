/*
 * Reacts to a row's quantity changes: it first tells the row's check listener, if one is set, then
 * checks the row's checkbox once quantity reaches 1. Lowering the quantity to 0 never unchecks it.
 */
package app.form;

import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView;

public final class CheckQuantityListener implements QuantityPriceView.QuantityChangeListener {
    final QuantityOptionRow owner;
    CheckQuantityListener(QuantityOptionRow owner) {
        this.owner = owner;
    }

    @Override
    public void onQuantityChanged(int quantity) {
        CheckItemListener listener = owner.getCheckListener();
        if (listener != null) {
            listener.onQuantityChanged(owner);
        }
        if (quantity >= 1 && !owner.getCheckboxView().isChecked()) {
            // If the quantity is more than 0, mark the checkbox as checked.
            owner.getCheckboxView().setChecked(true);
        }
    }
}
