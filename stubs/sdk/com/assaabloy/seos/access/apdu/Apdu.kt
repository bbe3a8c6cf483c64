// Stand-in for types of the vendor's SEOS SDK (no served artifact) that gallera/ uses: ISO 7816 APDUs.
package com.assaabloy.seos.access.apdu

/** A command APDU. */
class ApduCommand(private val bytes: ByteArray) {
    fun toBytes(): ByteArray = bytes.copyOf()
}

/** A response APDU: its data, then a two-byte status word. */
class ApduResult(bytes: ByteArray) {
    val data: ByteArray = if (bytes.size < 2) bytes else bytes.copyOf(bytes.size - 2)
    val statusWord: StatusWord = StatusWord.of(bytes)
}

/** ISO 7816 status words; only those gallera names. */
enum class StatusWord(private val code: Int) {
    NO_ERROR(0x9000),
    FILE_NOT_FOUND(0x6A82),
    UNKNOWN(0x6F00);

    fun toBytes() = byteArrayOf((code shr 8).toByte(), code.toByte())

    companion object {
        /** The status word at the end of a response; UNKNOWN for one gallera does not name. */
        fun of(response: ByteArray): StatusWord {
            if (response.size < 2) return UNKNOWN
            val code = (response[response.size - 2].toInt() and 0xFF shl 8) or (response[response.size - 1].toInt() and 0xFF)
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
