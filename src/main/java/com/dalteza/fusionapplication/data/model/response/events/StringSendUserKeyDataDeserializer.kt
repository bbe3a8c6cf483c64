/*
 * Gson deserializer that turns a JSON element into SendUserKeyData and returns null when parsing
 * throws, so bad data does not fail the enclosing parse.
 */
package com.dalteza.fusionapplication.data.model.response.events

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StringSendUserKeyDataDeserializer : JsonDeserializer<SendUserKeyData?> {
    override fun deserialize(json: JsonElement, typeOfT: Type,context: JsonDeserializationContext): SendUserKeyData? {
        var data : SendUserKeyData? = null
        try {
             // A fresh default Gson parses the element, so adapters registered on the calling
             // Gson, including this one, are not applied to it.
             data =  Gson().fromJson(json, SendUserKeyData::class.java)
        }catch (e:Exception){
            // Data that cannot be parsed yields null
        }

        return data
    }
}
