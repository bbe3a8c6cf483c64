/*
 * Gson fills one invite from acxGetInvites. status and visitType pass through their enums, so
 * unknown values read as null. floors reuses VisitorSettings.Floor, which also accepts a label key
 * as the name. @Parcelize writes every constructor property, including visitors and floors, so
 * both element types are Parcelable too.
 */
package com.dalteza.fusionapplication.data.model.response.vms

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One visitor invitation (acxGetInvites).
 */
@Parcelize
data class Invite(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val status: InvitationStatus? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_date") val endDate: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("visit_type") val visitType: VisitType? = null,
    @SerializedName("visitors") val visitors: List<Visitor> = emptyList(),
    @SerializedName("floors") val floors: List<VisitorSettings.Floor> = emptyList(),
    @SerializedName("is_cancellable") val isCancellable: Boolean = false
) : Parcelable {

    @Parcelize
    data class Visitor(
        @SerializedName("name") val name: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("company_name") val companyName: String? = null
    ) : Parcelable
}
