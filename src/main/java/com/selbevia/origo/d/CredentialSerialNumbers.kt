/*
 * Collects the credential serial number of each mobile key held by the Origo SDK instance, and
 * keeps a private routine that turns a char string into text through BlockTransform with four
 * fixed char keys.
 */
package com.selbevia.origo.d

import cipher.BlockTransform
import com.selbevia.origo.api.OrigoMobileKeysApi

object CredentialSerialNumbers {
    @JvmStatic
    fun list(): List<String> {
        val credentialSerialNumbers = mutableListOf<String>()
        try {
            val origoMobileKeysApi = OrigoMobileKeysApi.getInstance()
            val mobileKeys = origoMobileKeysApi.mobileKeys.listMobileKeys()
            for (mobileKey in mobileKeys) {
                // A key with no serial number adds an empty string, so the list keeps one entry
                // per key in SDK order.
                val credentialSerialNumber = mobileKey.additionalMetadata.credentialSerialNumber ?: ""
                credentialSerialNumbers += credentialSerialNumber
            }
        } catch (e: Exception) {
            // Any failure, even part way through the loop, is only printed; the caller gets
            // whatever was collected so far, possibly an empty list.
            e.printStackTrace()
        }
        return credentialSerialNumbers
    }

    private val bleVerified = '\u82db'
    private val nfcVerified = '\u2446'
    private val recommendedRssiSensitivity = '\u8426'
    private val verifiedBleOpeningTypes = '\u8c8d'

    // Decodes the text two chars at a time; the first decoded char holds the length of the result.
    private fun nfcVerified(scrambled: String): String {
        val strArray1 = scrambled.toCharArray()
        val strArray2 = CharArray(strArray1.size)
        val view = CharArray(2)
        // The input must have even length, since each step also reads index i + 1.
        for (i in strArray1.indices step 2) {
            view[0] = strArray1[i]
            view[1] = strArray1[i + 1]
            BlockTransform.transform(view, bleVerified, nfcVerified, verifiedBleOpeningTypes, recommendedRssiSensitivity)
            strArray2[i] = view[0]
            strArray2[i + 1] = view[1]
        }

        val s = String(strArray2, 1, strArray2[0].code)
        return s
    }
}
