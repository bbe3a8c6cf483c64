package com.dalteza.fusionapplication.data.model.response.upload

import com.google.gson.annotations.SerializedName
import fileresponse.FileResponseItem

/**
 * The "uploadFile" reply: the files the server stored, each with the id a later request names it by.
 */
data class FileResponse(
    @SerializedName("files")
    val files: List<FileResponseItem>?
)
