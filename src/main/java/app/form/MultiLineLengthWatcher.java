/*
 * Keeps a multi-line form field's character counter in step with its text, rebuilding the whole
 * counter after every edit from the current length and the fixed maximum.
 */
package app.form;

import android.text.Editable;

import app.text.SpanExtensionsKt;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import watcher.SimpleTextWatcher;

public final class MultiLineLengthWatcher extends SimpleTextWatcher {
    final int maxLength;

    final MultiLineTextFormFieldView view;

    public MultiLineLengthWatcher(@NotNull MultiLineTextFormFieldView view,
                           int maxLength) {
        super();

        this.view = view;
        this.maxLength = maxLength;
    }

    @Override public void afterTextChanged(@Nullable final Editable text) {
        // String.valueOf turns a null Editable into the four-letter text null, so the counter
        // would show 4; for 12 typed characters with a maximum of 500 it shows 12 in bold, then /
        // 500. Text past the maximum is not trimmed here.
        final String textStr = String.valueOf(text);
        // Shows "<current length> / <max length>" in the counter view.
        MultiLineTextFormFieldView.getBinding(this.view).counterView.setText(
                SpanExtensionsKt.concatSpannable(
                        SpanExtensionsKt.concatSpannable(
                                SpanExtensionsKt.bold(String.valueOf(textStr.length()))
                        , " / ")
                , SpanExtensionsKt.copySpannable(String.valueOf(this.maxLength)))
        );
    }
}
