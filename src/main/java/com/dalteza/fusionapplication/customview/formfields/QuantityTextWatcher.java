/*
 * Keeps a QuantityPriceView's quantity in step with the text typed into it. Text that parses as an
 * integer goes down one of two paths. On the first, it is capped against the view's max quantity
 * with a toast. On the second, it is stored and reported to the view's listener if it changed.
 * Both paths end with a refresh. Unparseable text only sets the quantity to 0.
 */
package com.dalteza.fusionapplication.customview.formfields;

import android.text.Editable;
import android.widget.TextView;

import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import kotlin.text.StringsKt;

import watcher.SimpleTextWatcher;

public final class QuantityTextWatcher extends SimpleTextWatcher {
    final QuantityPriceView priceView;

    QuantityTextWatcher(QuantityPriceView priceView) {
        this.priceView = priceView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        String val = String.valueOf(editable);
        // When toIntOrNull gives null, the quantity is reset to 0 and no refresh or listener call
        // happens.
        if (StringsKt.toIntOrNull(val) != null) {
            // On the first input only the last character is kept, e.g. 15 becomes 5; the flag is
            // then cleared so later edits keep the full text.
            if (QuantityPriceView.isInitialInput(this.priceView)) {
                QuantityPriceView.setInitialInput(this.priceView, false);
                val = String.valueOf(StringsKt.last(val));
            }
            Integer maxQuantity = this.priceView.getMaxQuantity();
            // A null or non-positive maximum means no cap. E.g. with max 10, typing 25 writes 10
            // into the count label, shows the warning and leaves the stored quantity unchanged in
            // this call.
            int maxQuantityInteger = maxQuantity != null ? Integer.valueOf(maxQuantity) : 0;
            if (maxQuantityInteger > 0 && Integer.parseInt(val) > maxQuantityInteger) {
                this.priceView.getCountLabel().setText(String.valueOf(maxQuantityInteger), TextView.BufferType.EDITABLE);
                AppUiUtils.showToast(this.priceView.getContext(), this.priceView.getResources().getString(R.string.custom_field_max_quantity_warning, maxQuantityInteger));
            } else {
                int value = Integer.parseInt(val);
                // The listener hears only real changes, so retyping the current value does not
                // notify it.
                if (this.priceView.getQuantity() != value) {
                    this.priceView.setQuantity(value);
                    QuantityPriceView.QuantityChangeListener listener = this.priceView.getListener();
                    if (listener != null) {
                        listener.onQuantityChanged(this.priceView.getQuantity());
                    }
                }
            }
            // Runs after both the capped branch and the stored branch.
            this.priceView.refresh();
            return;
        }
        this.priceView.setQuantity(0);
    }
}
