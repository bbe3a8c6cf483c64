package com.dalteza.fusionapplication.data.policy

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Returns null rather than a Policy when Gson hands over no element. A non-object element makes
 * asJsonObject throw instead.
 */
class PolicyDeserializer : JsonDeserializer<Policy?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Policy? {
        val jsonObject = json?.asJsonObject
        if (jsonObject == null) return null
        return Policy(
            id = jsonObject.t("id").i(),
            url = jsonObject.t("url").i(),
            mandatory = jsonObject.t("mandatory").b(),
            enforce = jsonObject.t("enforce").b(),
            status = jsonObject.t("status").i(),
            title = jsonObject.t("title").i()
        )
    }

}
