package com.dalteza.fusionapplication.data.model.response.poll

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A satisfaction survey about a finished service request: the question, the rating options and
 * the request it is about.
 */
data class CsatQuestionResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("image") val image: String?,
    @SerializedName("service_name") val serviceName: String?,
    @SerializedName("service_request_date_human") val serviceRequestDateHuman: String?,
    @SerializedName("question") val question: String?,
    @SerializedName("options") val options: List<String>?
) : Serializable
