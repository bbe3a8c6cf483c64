/*
 * Reacts to a radio row's quantity changes by first notifying the row's radio listener, if one is
 * set, and then selecting the row's radio button once quantity is 1 or more. A quantity of 0
 * leaves the button as it is, so the listener sees the button's state from before this change.
 */
package app.form;

import com.dalteza.fusionapplication.customview.formfields.QuantityPriceView;

public final class RadioQuantityListener implements QuantityPriceView.QuantityChangeListener {
        final RadioQuantityRow owner;
        RadioQuantityListener(RadioQuantityRow owner) {
            this.owner = owner;
        }
        @Override
        public void onQuantityChanged(int quantity) {
            RadioListener listener = owner.getRadioListener();
            if (listener != null) {
                listener.onQuantityChanged(owner);
            }
            if (quantity >= 1 && !owner.getRadioView().isChecked()) {
                // If the quantity is more than 0, mark the radio button as checked.
                owner.getRadioView().setChecked(true);
            }
        }
    }
