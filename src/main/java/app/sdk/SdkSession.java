package app.sdk;

/**
 * The session the SDK's handlers work in, built from the configuration under the SDK lock.
 */
public interface SdkSession {
}
