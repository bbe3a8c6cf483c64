package app.sdk;

/**
 * Where the SDK keeps its answers between runs.
 */
interface StorageService {
}
