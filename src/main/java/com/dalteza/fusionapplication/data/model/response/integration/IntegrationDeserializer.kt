/*
 * Gson deserializer that turns a JSON array into GallagherSpaceInfo items, one for each element
 * that carries a GallagherSpaces object. deserialize folds over the array and skips every other
 * element. parseGallagherSpace reads that object's canOpenGallagherDoor flag.
 */
package com.dalteza.fusionapplication.data.model.response.integration

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.ui.base.GallagherSpaceInfo
import java.lang.reflect.Type

class IntegrationDeserializer : JsonDeserializer<List<GallagherSpaceInfo>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<GallagherSpaceInfo> {
        // A null input gives an empty list. A non-array input makes asJsonArray throw, and so does
        // any element that is not an object.
        val array: JsonArray? = json?.asJsonArray
        return if (array == null) emptyList() else {
            array.fold(mutableListOf<GallagherSpaceInfo>()) { acc, element ->
                if (element.asJsonObject.has(GALLAGHER_SPACE_KEY)) acc.add(parseGallagherSpace(element))
                acc
            }
        }
    }

    private fun parseGallagherSpace(json: JsonElement): GallagherSpaceInfo =
        GallagherSpaceInfo(json.asJsonObject.getAsJsonObject(GALLAGHER_SPACE_KEY).get("canOpenGallagherDoor").asBoolean)

    companion object {
        private const val GALLAGHER_SPACE_KEY = "GallagherSpaces"
    }
}
