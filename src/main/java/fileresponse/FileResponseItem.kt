/*
 * Gson model of a file entry, mapping the JSON id and name fields.
 */
package fileresponse

import com.google.gson.annotations.SerializedName

data class FileResponseItem(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String
)
