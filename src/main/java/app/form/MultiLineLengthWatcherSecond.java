/*
 * Updates a multi-line form field's counter after every edit to show the text's length in bold, a
 * slash, and the maximum passed at construction; it never changes the text itself.
 */
package app.form;

import android.text.Editable;

import app.text.SpanExtensionsKt;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import watcher.SimpleTextWatcher;

public final class MultiLineLengthWatcherSecond extends SimpleTextWatcher {
    final int maxLength;

    final MultiLineTextFormFieldView view;

    public MultiLineLengthWatcherSecond(@NotNull MultiLineTextFormFieldView view,
                                 int maxLength) {
        super();

        this.view = view;
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(@Nullable final Editable text) {
        final String textStr = String.valueOf(text);
        // Length is String.length, so it counts UTF-16 units; with 40 characters and a maximum of
        // 250 the counter reads 40 / 250, the 40 in bold.
        MultiLineTextFormFieldView.getBinding(this.view).counterView.setText(SpanExtensionsKt.concatSpannable(
                SpanExtensionsKt.concatSpannable(
                        SpanExtensionsKt.bold(String.valueOf(textStr.length()))
                        , " / "), SpanExtensionsKt.copySpannable(String.valueOf(this.maxLength))));
    }
}
