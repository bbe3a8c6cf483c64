/*
 * Moves focus to the dialog's fourth PIN field whenever text is inserted into the field it
 * watches.
 */
package pinentry;

import watcher.SimpleTextWatcher;

class FocusFourthPinWatcher extends SimpleTextWatcher {
    final PinEntryDialog dialog;

    FocusFourthPinWatcher(PinEntryDialog pinEntryDialog) {
        this.dialog = pinEntryDialog;
    }

    @Override // watcher.SimpleTextWatcher, android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A deletion reports count 0, so backspace leaves focus where it is.
        if (count != 0) {
            dialog.pinFourth.requestFocus();
        }
    }
}
