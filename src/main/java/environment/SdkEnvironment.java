/*
 * One getter lets each environment supply its base URL string.
 */
package environment;

/**
 * The server the offline-lock SDK talks to.
 */
public interface SdkEnvironment {
    String getBaseUrl();
}
