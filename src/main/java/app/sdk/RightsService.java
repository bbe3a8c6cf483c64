/*
 * Marker interface with no methods; RightsRequestHandler casts it to RightsServiceClient.
 */
package app.sdk;

interface RightsService {
}
