/*
 * Lets Volley send its requests through OkHttp. executeRequest copies the URL and headers into an
 * OkHttp request and has VolleyRequestMapper set the method and body. It then runs the call
 * synchronously and turns the response back into Volley's HttpResponse. One OkHttpClient per stack
 * carries the timeouts, the certificate pins and any interceptors given.
 */
package com.dalteza.fusionapplication.data

import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import okhttp3.CertificatePinner
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpStack(private val interceptors: List<Interceptor>?) : BaseHttpStack() {

    companion object {
        /**
         * Shared by every stack instance. It holds no state of its own.
         */
        private val mapper = VolleyRequestMapper()
    }


    /**
     * Built on the first request, not in the constructor. Interceptors passed later than that are
     * never added.
     */
    private val clientLazy = lazy {
        OkHttpClient.Builder().apply {
            // Each timeout is 50 seconds.
            connectTimeout(50000, TimeUnit.MILLISECONDS)
            readTimeout(50000, TimeUnit.MILLISECONDS)
            writeTimeout(50000, TimeUnit.MILLISECONDS)
            // Connections to hosts matching the pattern must present a certificate chain
            // containing one of these public-key hashes, or the call fails.
            certificatePinner(
                CertificatePinner.Builder()
                    .add(
                        "**.backend.example",
                        "sha256/W6LT4gqL1UyXBscVgKbZ4+/Q1sTgjlsUWneKxoRwkA0=",
                        "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=",
                        "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="
                    ).build()
            )
            interceptors?.forEach {
                addInterceptor(it)
            }
        }.build()
    }

    private val client by clientLazy

    /**
     * Volley's own headers go in first, then the additional ones. addHeader keeps both values if a
     * name appears in each.
     */
    override fun executeRequest(request: Request<*>, additionalHeaders: MutableMap<String, String>): HttpResponse {
        val okHttpRequest: okhttp3.Request = okhttp3.Request.Builder().apply {
            url(request.url)
            request.headers.forEach {
                addHeader(it.key, it.value)
            }
            additionalHeaders.forEach {
                addHeader(it.key, it.value)
            }

            mapper.applyBody(this, request = request)
        }.build()

        val response = client.newCall(okHttpRequest).execute()
        val responseBody = response.body
        val statusCode = response.code

        // OkHttp reports -1 for an unknown content length, and that -1 is passed through. The body
        // stream is handed over unread.
        return HttpResponse(
            statusCode,
            toHeaders(response.headers),
            responseBody?.contentLength()?.toInt() ?: 0,
            responseBody?.byteStream()
        )
    }


    /**
     * Copies the headers by index, keeping their order and any repeated names. An empty header set
     * gives an empty list.
     */
    private fun toHeaders(headers: Headers): List<com.android.volley.Header> {
        val mapped = mutableListOf<com.android.volley.Header>()
        val n: Int = headers.size
        if (n > 0) {
            var i = 0
            while (true) {
                val name: String = headers.name(i)
                val value: String = headers.value(i)
                mapped.add(com.android.volley.Header(name, value))
                if (++i >= n) break
            }
        }
        return mapped
    }

}
