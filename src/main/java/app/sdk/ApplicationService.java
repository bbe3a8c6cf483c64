package app.sdk;

/**
 * The application the SDK was configured with.
 */
interface ApplicationService {
}
