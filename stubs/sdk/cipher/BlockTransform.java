// Stand-in for the Origo SDK's string-hiding helper (no served artifact). The SDK's hidden strings stay
// hidden: this leaves the block unchanged and decodes nothing.
package cipher;

public final class BlockTransform {
    private BlockTransform() {
    }

    public static void transform(char[] block, char key1, char key2, char key3, char key4) {
    }
}
