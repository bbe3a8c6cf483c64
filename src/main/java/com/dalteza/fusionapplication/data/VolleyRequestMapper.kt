/*
 * Sets the HTTP method and body of an OkHttp request builder from a Volley request's method code.
 * Methods that carry a body get Volley's bytes and content type. GET, HEAD, OPTIONS and TRACE get
 * no body, and unknown codes throw.
 */
package com.dalteza.fusionapplication.data

import com.android.volley.Request
import com.android.volley.Request.Method
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class VolleyRequestMapper {

    /**
     * A null body becomes an empty one of length 0. POST, PUT, DELETE and PATCH therefore always
     * send a body, even when Volley has none.
     */
    private fun toRequestBody(request: Request<*>): RequestBody {
        val content: ByteArray? = request.body
        return (content ?: byteArrayOf()).toRequestBody(
            request.bodyContentType.toMediaTypeOrNull(),
            0,
            content?.size ?: 0
        )
    }

    fun applyBody(builder: okhttp3.Request.Builder, request: Request<*>) = when (request.method) {
        // With a body the request becomes a POST. Without one the builder is left untouched, so it
        // stays OkHttp's default GET.
        Method.DEPRECATED_GET_OR_POST -> {
            request.body?.also {
                builder.post(
                    it.toRequestBody(
                        request.bodyContentType.toMediaTypeOrNull(),
                        0,
                        it.size
                    )
                )
            }
        }

        Method.GET -> builder.get()

        Method.POST -> builder.post(toRequestBody(request))

        Method.PUT -> builder.put(toRequestBody(request))

        Method.DELETE -> builder.delete(toRequestBody(request))

        Method.HEAD -> builder.head()

        // OkHttp has no shortcut for these methods, so they are set by name with a null body.
        Method.OPTIONS -> builder.method("OPTIONS", null)

        Method.TRACE -> builder.method("TRACE", null)

        Method.PATCH -> builder.patch(toRequestBody(request))

        else -> throw IllegalStateException("Unknown method type.")
    }

}
