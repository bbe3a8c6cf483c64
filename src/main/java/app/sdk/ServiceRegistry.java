/*
 * A thread-safe map from each lookup interface to its service instance, where register replaces
 * any earlier service under the same type.
 */
package app.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's services, each under the interface it is looked up by.
 */
final class ServiceRegistry {
    private final Map<Class, Object> services = new ConcurrentHashMap<>();

    void register(Object service, Class type) {
        services.put(type, service);
    }

    Object get(Class type) {
        return services.get(type);
    }

    <T> T getService(Class<T> type) {
        // This throws ClassCastException if the stored object is not of the given type, and an
        // absent type gives null.
        return type.cast(services.get(type));
    }

    boolean contains(Class type) {
        return services.containsKey(type);
    }
}
