// Stand-in for the mobile-keys SDK's string-hiding decoders (StringDecoder, jtjttt) that gallera/ calls
// (no served artifact). gallera's hidden strings stay hidden: each hands its argument back unchanged and
// decodes nothing.
package gallera

object StringDecoder {
    @JvmStatic fun decode(text: String, key1: Char, key2: Char) = text
    @JvmStatic fun decodeTwo(text: String, key1: Char, key2: Char) = text
    @JvmStatic fun decodeExtended(text: String, key1: Char, key2: Char, key3: Char) = text
    @JvmStatic fun decodeWithKeys(text: String, key1: Char, key2: Char, key3: Char) = text
    @JvmStatic fun decodeShifted(text: String, key1: Char, key2: Char, key3: Char) = text
    @JvmStatic fun decodeThree(text: String, key1: Char, key2: Char, key3: Char) = text
}

object jtjttt {
    @JvmStatic fun b006400640064d006400640064(text: String, key1: Char, key2: Char) = text
    @JvmStatic fun bd00640064d006400640064(text: String, key1: Char, key2: Char, key3: Char) = text
}
