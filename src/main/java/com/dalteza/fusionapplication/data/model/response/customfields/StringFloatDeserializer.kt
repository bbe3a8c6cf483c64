/*
 * Reads a JSON value as a Float through its string form, so both 2.5 and "2.5" give 2.5, and text
 * that is not a number gives null.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StringFloatDeserializer : JsonDeserializer<Float?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Float? {
        return json?.asString?.toFloatOrNull()
    }
}
