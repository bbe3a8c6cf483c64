/*
 * Shows a field's text as mask characters: every index reads the owning mask's current maskChar,
 * and the length is read from the source on each call, so the number of mask symbols follows
 * typing.
 */
package pinentry;

class MaskedCharSequence implements CharSequence {
    private CharSequence mSource;
    final PasswordMask owner;

    MaskedCharSequence(PasswordMask ownerRef, CharSequence source) {
        this.owner = ownerRef;
        this.mSource = source;
    }

    @Override // java.lang.CharSequence
    public char charAt(int index) {
        return this.owner.maskChar;
    }

    @Override // java.lang.CharSequence
    public int length() {
        return this.mSource.length();
    }

    @Override // java.lang.CharSequence
    public CharSequence subSequence(int start, int end) {
        return this.mSource.subSequence(start, end);
    }
}
