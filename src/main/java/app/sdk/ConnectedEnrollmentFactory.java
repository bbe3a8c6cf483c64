/*
 * Factory typed for EnrollmentConnectedRequest; the registry wraps its results without
 * HandlerWrapper.
 */
package app.sdk;

interface ConnectedEnrollmentFactory extends Factory<EnrollmentConnectedRequest> {
}
