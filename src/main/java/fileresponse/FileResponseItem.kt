package fileresponse

import wf.c_2

/**
 * Both properties are non-nullable: id is a Long and name a String.
 */
data class FileResponseItem(
    @c_2("id")
    val id: Long,
    @c_2("name")
    val name: String
)
