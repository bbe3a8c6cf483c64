/*
 * Reads a JSON value as an Int through its string form, so both 7 and "7" give 7. Decimal text
 * such as "7.5" or non-numeric text gives null.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StringIntDeserializer : JsonDeserializer<Int?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Int? {
        return json?.asString?.toIntOrNull()
    }
}
