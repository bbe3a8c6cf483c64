/*
 * Plain Serializable data for one scanned request and the items its customer has out, so it can be
 * passed in a Bundle or Intent; ServiceMode turns a mode string into one of two values.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField
import com.dalteza.fusionapplication.feature.scanservice.ServiceState
import java.io.Serializable

/**
 * A scanned concierge request as the confirmation screen shows it. dateTime is when it was picked
 * up; friendlyAliases are its completed capture fields.
 */
data class ScanConfirmationModel(
    val id: String,
    val customerName: String,
    val companyName: String,
    val processorName: String?,
    val imageUrl: String,
    val serviceState: ServiceState?,
    val dateTime: String?,
    val completedAt: String?,
    val requestName: String,
    val checkedOutServices: List<CheckedOutService>,
    val friendlyAliases: List<CompletedCustomField>?
) : Serializable {

    /**
     * Tells whether an item is being checked out or returned.
     */
    enum class ServiceMode {
        CHECKOUT, RETURN;

        /**
         * For example, "Return" gives RETURN, and null gives CHECKOUT because Kotlin's nullable
         * equals is false for a null receiver.
         */
        companion object {
            /** "return", in any case, is RETURN; anything else is CHECKOUT. */
            @JvmStatic
            fun getServiceMode(mode: String?) = if (mode.equals("return", true)) RETURN else CHECKOUT
        }
    }
}
