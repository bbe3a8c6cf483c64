/*
 * Gson model pairing a status with an identifier, both filled from JSON fields of those names.
 * Equality and hashing do not look at the field values: equals accepts any other IdentifiedStatus
 * and hashCode is a constant. toString is assembled from text fragments that the companion's table
 * routine builds from its index, base and key arguments.
 */
package com.selbevia.origo.network.b

import com.google.gson.annotations.SerializedName

/**
 * Holds a status together with its identifier.
 */
class IdentifiedStatus {
    @SerializedName("status")
    private var status: String? = null

    @SerializedName("identifier")
    private var identifier: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentifiedStatus) return false

        return true
    }

    override fun toString(): String {
        return StringBuilder()
            .append(Companion.verifiedBleOpeningTypes(-21, 0x6d444ff3, 0x1bcbceb8, 0, -1).intern())
            .append(null as String?)
            .append(Companion.verifiedBleOpeningTypes(88, 0x6d445011, 0x1bcbce95, 0, -1).intern())
            .append(null as String?)
            .append(Companion.verifiedBleOpeningTypes(107, 0x6d44501a, 0x1bcbce92, 0, -1).intern())
            .toString()
    }

    /**
     * A constant result keeps hashCode consistent with equals, which treats every pair of
     * instances as equal.
     */
    override fun hashCode(): Int {
        return 0
    }

    companion object {
        private var supportsTap: ShortArray? = null
        private var supportsTwistAndGo: ByteArray? = "".toByteArray()
        private var bleVerified = -466341481
        private var OrigoDeviceEligibilityCallback = 0
        private var recommendedRssiSensitivity = -1833193459

        // Builds a string from the encoded table; a count of -1 means the length is read from the table.
        private fun verifiedBleOpeningTypes(key: Byte, index: Int, base: Int, charKey: Short, majicCount: Int): String {

            val str: StringBuilder = StringBuilder()

            // OrigoDeviceEligibilityCallback is 0 and is only read here, so the count of -1 passed
            // by toString always triggers the table lookup.
            var clearSize = majicCount + OrigoDeviceEligibilityCallback
            val sizeFromTable = clearSize == -1
            if (sizeFromTable) {
                val table = supportsTwistAndGo
                clearSize = if (table != null) {
                    (table[recommendedRssiSensitivity + index] + OrigoDeviceEligibilityCallback).toByte().toInt()
                } else {
                    (supportsTap!![recommendedRssiSensitivity + index] + OrigoDeviceEligibilityCallback).toShort().toInt()
                }
            }

            if (clearSize > 0) {
                // Reading starts at the far end of the entry and walks backward; when the length
                // came from the table, the index moves one further so the length slot itself is
                // never read as a char.
                var cryptedIndex = index + clearSize - 2 + recommendedRssiSensitivity + if (sizeFromTable) 1 else 0
                // The first char comes straight from base plus bleVerified; each later char is the
                // previous one plus the table value, offset by charKey and xored with key.
                var char: Char = (base + bleVerified).toChar()
                str.append(char)
                for (i in 1 until clearSize) {
                    val table = supportsTwistAndGo
                    val b1: Short = if (table != null) {
                        (table[cryptedIndex] + charKey).toByte().toShort()
                    } else {
                        (supportsTap!![cryptedIndex] + charKey).toShort()
                    }
                    cryptedIndex--

                    char += b1.toInt() xor key.toInt()
                    str.append(char)
                }
            }
            return str.toString()
        }
    }
}
