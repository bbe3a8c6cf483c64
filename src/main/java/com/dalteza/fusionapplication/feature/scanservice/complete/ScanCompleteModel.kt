package com.dalteza.fusionapplication.feature.scanservice.complete

import com.dalteza.fusionapplication.feature.scanservice.ServiceState
import java.io.Serializable

/**
 * The outcome of a concierge scan: the service, who it is for, its new state and when it was
 * picked up and completed.
 */
data class ScanCompleteModel(
    val serviceName: String?,
    val customerName: String?,
    val customerCompany: String?,
    val serviceState: ServiceState?,
    val avatar: String?,
    val serviceRequestId: String?,
    val pickedAt: String?,
    val completedAt: String?
) : Serializable
