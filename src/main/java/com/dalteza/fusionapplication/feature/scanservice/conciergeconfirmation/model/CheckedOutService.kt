package com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.model

import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.feature.scanservice.ServiceState
import com.dalteza.fusionapplication.utility.DateTimeUtil
import servicerequest.ServiceRequest
import java.io.Serializable
import java.util.Locale

/**
 * An item the customer has out (a history entry of the scanned request).
 */
data class CheckedOutService(
    val id: Int,
    val serviceName: String?,
    val processorName: String?,
    val pickedAt: String?,
    val serviceState: ServiceState?,
    val mode: ScanConfirmationModel.ServiceMode
) : Serializable {

    /** The row shown for this item: its name, its state and when it was picked up. */
    fun toServiceItem(dateFormats: DateFormats, resources: ResourceProvider) = ServiceRequest(
        serviceName,
        serviceState?.id.orEmpty(),
        DateTimeUtil.convertBetweenDateFormat(pickedAt, "yyyy-MM-dd HH:mm:ss", Locale.US,
            DateTimeUtil.getDateTimeFormat(dateFormats), Locale.getDefault()).orEmpty()
    )
}
