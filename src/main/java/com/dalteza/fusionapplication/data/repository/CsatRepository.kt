/*
 * Builds two requests, one to dismiss a poll and one to store an answer to it. Each method follows
 * the same steps. It puts its arguments into a keys map and builds the URL and payload from that
 * map and its method name. It then converts the payload into a parameter map and issues a
 * RequestClient call with the same method name. A TypeToken subclass supplies the generic response
 * type for parsing.
 */
package com.dalteza.fusionapplication.data.repository

import app.csat.CsatAnswerResponse
import app.csat.CsatDismissResponse
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.google.gson.reflect.TypeToken

class CsatRepository : BaseRequest() {

    /**
     * Subclassing TypeToken keeps the full generic ServerResponseModel<CsatDismissResponse> type
     * at runtime, which a plain class literal would lose to erasure.
     */
    class DismissCsatType : TypeToken<ServerResponseModel<CsatDismissResponse>>()

    fun dismissCsat(id: String, listener: ResponseCallback<*>) {
        val keys = mapOf(
            "id" to id,
        )
            /**
             * The same keys and method name feed both the URL and the payload, and the listener
             * goes to each builder as well as to get.
             */
            val url = buildRequestUrl(keys, "dismissCsat", listener)
            val payload = buildPayload(keys, "dismissCsat", listener)
            val params = toParamMap(payload)
            val type = DismissCsatType().type
            RequestClient<Any?>()
                .configure(1, url)
                .setParams(params)
                .get("dismissCsat", type, listener)
        }

        /**
         * Unlike the dismiss type, this one lets both the wrapper and its data be null.
         */
        class CsatPollAnswerType : TypeToken<ServerResponseModel<CsatAnswerResponse?>?>()

        /**
         * The nullable comment is put into the keys map as it is. A missing comment therefore
         * reaches the builders as a null entry and is not left out.
         */
        fun putCsatPollAnswer(id: String, rating: String, comment: String?, listener: ResponseCallback<*>) {
            val keys = mapOf(
                "id" to id,
                "rating" to rating,
                "comment" to comment,
            )
                val url = buildRequestUrl(keys, "putCsatPollAnswer", listener)
                val payload = buildPayload(keys, "putCsatPollAnswer", listener)
                val params = toParamMap(payload)
                val type = CsatPollAnswerType().type
                RequestClient<Any?>()
                    .configure(1, url)
                    .setParams(params)
                    .get("putCsatPollAnswer", type, listener)
            }

        companion object
        }
