/*
 * Builds and sends the multipart image upload request. Before each send, it cancels any earlier
 * requests tagged "uploadFile". Each byte array goes out as a JPEG file part under a random name.
 * The server reply is parsed as a ServerResponseModel of FileResponse and delivered to the
 * caller's ResponseCallback.
 */
package com.dalteza.fusionapplication.feature.upload

import app.upload.FileData
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.RequestManager
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.upload.FileResponse
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.UUID

/**
 * Upload repository
 */
class UploadRepository : BaseRequest() {

    fun logUploadEvent() {
        RequestManager.getInstance().cancelAll("uploadFile")
    }

    fun sendUploadRequest(data: List<ByteArray>, listener: ResponseCallback<FileResponse>) {
        // Cancelling first means a new batch replaces any upload still pending under the same tag.
        logUploadEvent()

        val URI = buildRequestUrl(null, "uploadFile", listener)
        // TypeToken keeps the generic type so the reply can be parsed into
        // ServerResponseModel<FileResponse>.
        val type: Type = object : TypeToken<ServerResponseModel<FileResponse>>() {}.type
        // Random UUID names keep file names in one request from clashing.
        val files = data.map { FileData("${UUID.randomUUID()}.jpg", it, "jpeg") }

        RequestClient<FileResponse>()
            .configure(1, URI)
            .postWithList("uploadFile", type, listener, files);
    }
}
