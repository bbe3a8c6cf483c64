package apdu

import org.spongycastle.util.encoders.Hex

class StatusWords {
    /**
     * Each read decodes a new array, so callers may modify it.
     */
    val SUCCESS_STATUS: ByteArray
        /**
         * Gets the success status word.
         *
         * @return the success status
         */
        get() = Hex.decode("9000")
}
