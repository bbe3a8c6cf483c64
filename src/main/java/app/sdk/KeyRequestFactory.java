/*
 * Factory typed for KeyRequest, wrapped by ServiceFactoryRegistry into caching request handlers.
 */
package app.sdk;

interface KeyRequestFactory extends Factory<KeyRequest> {
}
