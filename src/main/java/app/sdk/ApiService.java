/*
 * Marker interface with no methods; AccessApiClient implements it.
 */
package app.sdk;

interface ApiService {

}
