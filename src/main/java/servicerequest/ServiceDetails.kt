/*
 * Holds a service request's display fields; customFields and services are untyped lists, so
 * readers must cast elements.
 */
package servicerequest

class ServiceDetails constructor(
    val serviceName: String,
    val userName: String,
    val company: String,
    val status: String,
    val currentService: ServiceRequest,
    val customFields: List<*>,
    val services: List<*>,
    val actionText: String,
)
