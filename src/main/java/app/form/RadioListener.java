/*
 * Callbacks from a radio quantity row when it is selected or its quantity changes.
 */
package app.form;

public interface RadioListener {
    void onSelected(RadioQuantityRow optionRow);

    void onQuantityChanged(RadioQuantityRow optionRow);
}
