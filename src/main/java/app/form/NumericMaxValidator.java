/*
 * Checks a numeric form field after every edit and shows or clears its maximum-value error. The
 * error appears only when the parsed value is strictly greater than maxValue: with maxValue 10, 11
 * shows it and 10 clears it.
 */
package app.form;

import android.text.Editable;

import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView;
import com.london.fenchurch.R;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import watcher.SimpleTextWatcher;

public final class NumericMaxValidator extends SimpleTextWatcher {
    final int maxValue;

    final NumericFormFieldView view;

    public NumericMaxValidator(int maxValue,
                        @NotNull NumericFormFieldView view) {
        super();

        this.maxValue = maxValue;
        this.view = view;
    }

    @Override public void afterTextChanged(@Nullable final Editable text) {
        // Non-numeric input counts as 0.
        if (this.maxValue < (StringsKt.toIntOrNull(String.valueOf(text)) != null ? StringsKt.toIntOrNull(String.valueOf(text)) : 0)) {
            this.view.showError(this.view.getResources().getString(R.string.custom_field_max_number));
        } else {
            this.view.clearError();
        }
    }
}
