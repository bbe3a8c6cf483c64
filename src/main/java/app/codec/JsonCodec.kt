/*
 * Converts JSON text to an instance of a caller-given class, and objects back to JSON, with one
 * reused Jackson ObjectMapper. Any read or write failure is rethrown as
 * AlTranslationComponentException, carrying the shared message and the original error as its
 * cause.
 */
package app.codec

import com.allegion.altranslation.utility.AlTranslationComponentException
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

class JsonCodec {
    companion object {
        private val errorMessage = "Failed parsing JSON data"
    }

    private val mapper = ObjectMapper()

    @Throws(AlTranslationComponentException::class)
    fun fromJson(jsonBody: String, `object`: Class<*>): Any? {
        return try {
            mapper.readValue(jsonBody, `object`)
        } catch (e: IOException) {
            throw AlTranslationComponentException(errorMessage, e)
        }
    }

    @Throws(AlTranslationComponentException::class)
    fun toJson(`object`: Any): String {
        return try {
            mapper.writeValueAsString(`object`)
        } catch (e: JsonProcessingException) {
            throw AlTranslationComponentException(errorMessage, e)
        }
    }
}
