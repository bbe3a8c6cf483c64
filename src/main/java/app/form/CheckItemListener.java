/*
 * Callbacks from a quantity option row when its checkbox is checked or its quantity changes.
 */
package app.form;

public interface CheckItemListener {
    void onChecked(QuantityOptionRow optionRow);

    void onQuantityChanged(QuantityOptionRow optionRow);
}
