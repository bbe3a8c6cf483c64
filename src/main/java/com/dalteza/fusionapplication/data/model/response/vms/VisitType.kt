/*
 * label repeats each serialized name, so a request can send VisitType.label and Gson reads the
 * same text back into the constant.
 */
package com.dalteza.fusionapplication.data.model.response.vms

import com.google.gson.annotations.SerializedName

/**
 * Recurrence of a visit; label is the value sent as visit_type and read back from the invites.
 */
enum class VisitType(val label: String) {
    @SerializedName("single") SINGLE("single"),
    @SerializedName("multiple") MULTIPLE("multiple")
}
