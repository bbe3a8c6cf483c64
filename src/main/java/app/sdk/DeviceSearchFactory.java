package app.sdk;

/**
 * Extends Factory and adds no members of its own.
 */
interface DeviceSearchFactory extends Factory {

}
