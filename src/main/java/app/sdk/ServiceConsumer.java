/*
 * Callback that is given the shared session builder while runWithCore holds the SDK lock.
 */
package app.sdk;

@FunctionalInterface
interface ServiceConsumer {
    void accept(DeviceSessionBuilder core);
}
