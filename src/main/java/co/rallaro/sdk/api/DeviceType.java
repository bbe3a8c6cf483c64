/*
 * Two constants, PROXY_PRO and PROXY_EDGE, with no fields or behaviour.
 */
package co.rallaro.sdk.api;

public enum DeviceType {
    PROXY_PRO,
    PROXY_EDGE
}
