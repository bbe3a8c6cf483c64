package com.dalteza.fusionapplication.data.model.response.dalvinia

import java.io.Serializable

/**
 * One loading bay request of the user (getMyBayRequests, requestLoadingBay, cancelBayRequest):
 * the bay it is for, the day as "yyyy-MM-dd" and the arrival time as "HH:mm:ss".
 */
class BayRequest(
    val id: Int,
    val dalviNia: DalviNiaResponse,
    val date: String,
    val arrivalTime: String,
    val status: BayStatus?,
    val isCancellationAllowed: Boolean,
    val cancellationWithinHours: Int
) : Serializable
