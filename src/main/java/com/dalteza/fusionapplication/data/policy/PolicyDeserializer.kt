/*
 * Gson deserializer that builds a Policy from a JSON object's fields, passed in constructor order.
 * A null element yields null instead of a Policy.
 */
package com.dalteza.fusionapplication.data.policy

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class PolicyDeserializer : JsonDeserializer<Policy?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Policy? {
        val jsonObject = json?.asJsonObject
        if (jsonObject == null) return null
        // Only status may be absent or JSON null, in which case it becomes an empty string. Every
        // other key must be present, or its asString/asBoolean call throws.
        return Policy(
            jsonObject.get("id").asString,
            jsonObject.get("url").asString,
            jsonObject.get("mandatory").asBoolean,
            jsonObject.get("enforce").asBoolean,
            jsonObject.get("status")?.takeIf { !it.isJsonNull }?.asString ?: "",
            jsonObject.get("title").asString
        )
    }

}
