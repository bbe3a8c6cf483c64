/*
 * Factory typed for EnrollmentRequest; the registry adds HandlerWrapper to its handlers.
 */
package app.sdk;

interface EnrollmentFactory extends Factory<EnrollmentRequest> {
}
