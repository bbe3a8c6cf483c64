/*
 * Holds a fence id with its latitude and longitude as doubles.
 */
package co.rallaro.sdk.api;

public class GeoFenceInfo {

    public String id;
    public double lat;
    public double lon;

    public GeoFenceInfo(String id, double lat, double lon) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
    }
}
