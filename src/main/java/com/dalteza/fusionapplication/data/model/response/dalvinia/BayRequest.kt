package com.dalteza.fusionapplication.data.model.response.dalvinia

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One loading bay request of the user (getMyBayRequests, requestLoadingBay, cancelBayRequest):
 * the bay it is for, the day as "yyyy-MM-dd" and the arrival time as "HH:mm:ss", and the details
 * given with it, which fill the form again for a new request.
 */
class BayRequest(
    val id: Int,
    val dalviNia: DalviNiaResponse,
    val date: String,
    val arrivalTime: String,
    val status: BayStatus?,
    val isCancellationAllowed: Boolean,
    val cancellationWithinHours: Int,
    @SerializedName("building_id") val buildingId: Int?,
    val floor: String?,
    val shop: String?,
    val company: String?,
    val vehicle: String?,
    val registration: String?
) : Serializable
