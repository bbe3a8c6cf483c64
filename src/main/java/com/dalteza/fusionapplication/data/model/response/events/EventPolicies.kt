/*
 * Gson response model holding an event's privacy and terms policies, each read from its JSON key
 * through PolicyDeserializer, and made Parcelable and Serializable so it can be passed between
 * Android components.
 */
package com.dalteza.fusionapplication.data.model.response.events

import android.os.Parcelable
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.data.policy.PolicyDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Both policies default to null, so a key missing from the JSON leaves that policy unset;
 * eventTerms is a var and can be reassigned after parsing.
 */
@Parcelize
data class EventPolicies(
    @SerializedName("event_privacy")
    @JsonAdapter(PolicyDeserializer::class)
    val eventPrivacy: Policy? = null,

    @SerializedName("event_terms")
    @JsonAdapter(PolicyDeserializer::class)
    var eventTerms: Policy? = null
) : Serializable, Parcelable
