/*
 * Moves focus to the field given at construction once characters are inserted into the watched
 * field; the dialog uses it to step from the first to the second PIN field.
 */
package pinentry;

import com.dalteza.fusionapplication.customview.CustomEditText;

import watcher.SimpleTextWatcher;

class FocusSecondPinWatcher extends SimpleTextWatcher {
    final CustomEditText targetField;

    FocusSecondPinWatcher(PinEntryDialog outer, CustomEditText nextPin) {
        this.targetField = nextPin;
    }

    @Override // watcher.SimpleTextWatcher, android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            targetField.requestFocus();
        }
    }
}
