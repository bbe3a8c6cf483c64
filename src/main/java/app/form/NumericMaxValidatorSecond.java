/*
 * Validates a numeric form field on each edit, showing the max-number error when the typed integer
 * exceeds maxValue and clearing it otherwise.
 */
package app.form;

import android.text.Editable;

import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView;
import com.london.fenchurch.R;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import watcher.SimpleTextWatcher;

public final class NumericMaxValidatorSecond extends SimpleTextWatcher {
    final int maxValue;

    final NumericFormFieldView view;

    public NumericMaxValidatorSecond(int maxValue,
                              @NotNull NumericFormFieldView view) {
        super();

        this.maxValue = maxValue;
        this.view = view;
    }

    @Override
    public void afterTextChanged(@Nullable final Editable text) {
        // Empty, non-numeric or out-of-range text parses to null and counts as 0, which clears the
        // error; with maxValue 5, the text 5 clears it and 6 shows it.
        if (maxValue < (StringsKt.toIntOrNull(String.valueOf(text)) != null ? StringsKt.toIntOrNull(String.valueOf(text)) : 0)) {
            view.showError(view.getResources().getString(R.string.custom_field_max_number));
        } else {
            view.clearError();
        }
    }
}
