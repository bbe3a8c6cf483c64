/*
 * Request body holding an access token and an array of payload requests. Both the Jackson and the
 * Gson annotations map the fields to the same JSON names.
 */
package app.tortanix.payload

import com.allegion.tortanix.models.AccessPayloadsRequestData
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonField

open class AccessPayloadsBody(
    @JsonProperty("accessToken")
    @JsonField("accessToken")
    val accessToken: String,
    @JsonProperty("payloadRequests")
    @JsonField("payloadRequests")
    val payloadRequests: Array<AccessPayloadsRequestData>
) : Serializable
