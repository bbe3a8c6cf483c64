// Stand-in for the Origo SDK's string-hiding helper (no served artifact). The SDK's hidden strings stay
// hidden: this hands the chars back unchanged and decodes nothing.
package textcodec;

public final class CharScrambler {
    private CharScrambler() {
    }

    public static char[] scramble(long key, char[] chars) {
        return chars;
    }
}
