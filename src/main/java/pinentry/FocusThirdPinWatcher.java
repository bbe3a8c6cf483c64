/*
 * Steps focus forward to the field passed in, which the dialog makes the third PIN field, whenever
 * the watched field gains characters.
 */
package pinentry;

import com.dalteza.fusionapplication.customview.CustomEditText;

import watcher.SimpleTextWatcher;

class FocusThirdPinWatcher extends SimpleTextWatcher {
    final CustomEditText nextPin;

    FocusThirdPinWatcher(PinEntryDialog outer, CustomEditText nextPin) {
        this.nextPin = nextPin;
    }

    @Override // watcher.SimpleTextWatcher, android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A deletion has count 0 and leaves focus in place.
        if (count != 0) {
            nextPin.requestFocus();
        }
    }
}
