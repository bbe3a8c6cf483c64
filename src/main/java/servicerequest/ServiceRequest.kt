/*
 * Value type with generated equality; only id may be null.
 */
package servicerequest

data class ServiceRequest(
    val id: String?,
    val status: String,
    val dateAndTime: String
)
