package com.mellarel.security.mobileaccess;

import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an Object obtained when deserializing JSON, providing convenient methods to get various values.
 */
class JSONWrapper {
    /**
     * Shared instance wrapping null, handed out by empty() and by every failed lookup, so chains
     * like get("a").get(0) never throw and end in this instance.
     */
    private static final JSONWrapper mEmptyWrapper = new JSONWrapper();

    private final Object mObject;

    /**
     * Constructs a JSONWrapper around the given Object.
     * @param object the object
     */
    public JSONWrapper(final Object object) {
        mObject = object;
    }

    /**
     * Default constructor.
     */
    private JSONWrapper() {
        mObject = null;
    }

    /**
     * Constructs a JSONWrapper from the supplied JSON string.
     * @param json the JSON string
     */
    public JSONWrapper(final String json) {
        Object obj = null;

        // Parsing tries an object first, then an array. If both fail, the wrapper is empty, so a
        // malformed string and a JSON null look the same.
        try {
            obj = new JSONObject(json);

        } catch (final JSONException ignore) {
        }

        if (obj == null) {
            try {
                obj = new JSONArray(json);

            } catch (final JSONException ignore) {
            }
        }

        mObject = obj;
    }

    /**
     * Returns a JSONArray if the underlying object is a JSONArray, null otherwise.
     * @return a JSONArray representing the underlying JSON representation, or null
     * @see #asCollection()
     */
    public JSONArray asJsonArray() {
        if (isEmpty() || !(mObject instanceof JSONArray)) {
            return null;
        }

        return ((JSONArray)mObject);
    }

    /**
     * Returns a JSONObject if the underlying object is a JSONObject, null otherwise.
     * @return a JSONObject representing the underlying JSON representation, or null
     * @see #get(String)
     */
    public JSONObject asJsonObject() {
        if (isEmpty() || !(mObject instanceof JSONObject)) {
            return null;
        }

        return ((JSONObject)mObject);
    }

    /**
     * Returns the JSON value for the given key.
     * @param key the key
     * @return a JSONWrapper if we have a associated JSONObject and a value was retrieved successfully, the empty JSONWrapper otherwise
     * @see #get()
     * @see #get(int)
     */
    public JSONWrapper get(final String key) {
        if (isEmpty() || !(mObject instanceof JSONObject)) {
            return empty();
        }

        try {
            // A missing key throws JSONException and yields empty(). A key holding JSON null
            // yields JSONObject.NULL, which is non-null, so that wrapper is not empty.
            return new JSONWrapper(((JSONObject)mObject).get(key));

        } catch (final JSONException ignore) {
            return empty();
        }
    }

    /**
     * Returns the value at the given index.
     * @param index the index
     * @return a JSONWrapper if we have a associated JSONArray and a value was retrieved successfully, the empty JSONWrapper otherwise
     * @see #get()
     * @see #get(String)
     */
    public JSONWrapper get(final int index) {
        if (isEmpty() || !(mObject instanceof JSONArray)) {
            return empty();
        }

        try {
            // An index outside 0..length-1 throws JSONException and yields empty().
            return new JSONWrapper(((JSONArray)mObject).get(index));

        } catch (final JSONException ignore) {
            return empty();
        }
    }

    /**
     * Returns a String interpretation of the underlying JSON.
     * @return the String value, or null if not one
     */
    public String asString() {
        // Only JSON strings qualify. A number such as 5 returns null and is not converted.
        if (isEmpty() || !(mObject instanceof String)) {
            return null;
        }

        final String str = mObject.toString();

        return str;
    }

    /**
     * Returns a String interpretation of the underlying JSON.
     * @param defaultString the default String, if not
     * @return the String value
     */
    public String asStringOrDefault(final String defaultString) {
        if (isEmpty() || !(mObject instanceof String)) {
            return defaultString;
        }

        final String str = mObject.toString();

        return str;
    }

    /**
     * Returns a Collection of the underlying JSONArray mapped into JSONWrapper instances.
     * @return the Collection of JSONWrapper instances, or null if not one
     */
    public Collection<JSONWrapper> asCollection() {
        if (isEmpty() || !(mObject instanceof JSONArray)) {
            return null;
        }

        final JSONArray jsonArray = ((JSONArray)mObject);
        final int length = jsonArray.length();
        final Collection<JSONWrapper> collection = new ArrayList<>(length);

        for (int i = 0; i < length; i++) {
            // Elements holding JSON null are wrapped as JSONObject.NULL, not as empty(), so
            // isEmpty() is false for them.
            collection.add(new JSONWrapper(jsonArray.opt(i)));
        }

        return collection;
    }

    /**
     * Returns the underlying Object.
     * @return the object
     */
    public Object get() {
        return mObject;
    }

    /**
     * Returns an Integer interpretation of the underlying JSON.
     * @return the Integer value, or null if not one
     */
    public Integer asInteger() {
        // Only Integer qualifies. org.json keeps values such as 3000000000 as Long and 1.5 as
        // Double, so those return null.
        if (isEmpty() || !(mObject instanceof Integer)) {
            return null;
        }

        return (Integer)mObject;
    }

    /**
     * Returns a URI interpretation of the underlying JSON.
     * @return the URI value, or null if not one
     */
    public URI asURI() {
        if (isEmpty() || !(mObject instanceof String)) {
            return null;
        }

        URI uri = null;

        try {
            // Malformed text yields null, the same result as a non-string value.
            uri = new URI(((String)mObject));

        } catch (final URISyntaxException ignored) {
        }

        return uri;
    }

    /**
     * Indicates whether the underlying Object has a value.
     * @return true is empty, false otherwise
     */
    public boolean isEmpty() {
        return mObject == null;
    }

    /**
     * Returns the elements of the underlying JSONArray as an array of the given type.
     * @param cls The type of element we are trying to determine the type of for this array
     * @param <T> A non-primitive type
     * @return An array if we have a mapping, null otherwise.
     */
    public  <T> T[] asArray(final Class<T> cls) {
        if (isEmpty() || !(mObject instanceof JSONArray)) {
            return null;
        }

        final JSONArray jsonArray = ((JSONArray)mObject);
        final int len = jsonArray.length();
        final List<Object> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            Object obj;
            try {
                obj = jsonArray.get(i);

            } catch (final JSONException ignore) {
                // An element that cannot be read is skipped, so the result can be shorter than the
                // JSON array.
                continue;
            }

            // One element of another type makes the whole result null rather than filtered. For
            // example, ["a", 1] with String.class gives null.
            if (!cls.isAssignableFrom(obj.getClass())) {
                return null;
            }

            list.add(obj);
        }

        @SuppressWarnings("unchecked")
        final T[] ret = list.toArray((T[])Array.newInstance(cls, list.size()));

        return ret;

    }

    /**
     * Returns an empty JSONWrapper representing the absence of JSON.
     * @return the empty JSONWrapper
     */
    public static JSONWrapper empty() {
        return mEmptyWrapper;
    }
}
