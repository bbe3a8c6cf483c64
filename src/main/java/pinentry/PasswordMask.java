/*
 * Replaces each field's shown text with a MaskedCharSequence tied to this mask, so changing
 * maskChar changes the symbol for every field that shares it.
 */
package pinentry;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

class PasswordMask extends PasswordTransformationMethod {
    char maskChar = '\u2731';

    @Override // android.text.method.PasswordTransformationMethod, android.text.method.TransformationMethod
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(this, source);
    }
}
