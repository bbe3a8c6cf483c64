/*
 * Turns JSON objects into Card instances by reading each object's "schema" string and passing the
 * whole object to the Moshi adapter of the type registered for that schema. Schemas are registered
 * through Builder before build(), and the factory answers Moshi only for Card and its supertypes
 * other than Object. For every other type it returns null, so Moshi tries its other factories.
 * Writing goes the other way, through the adapter for the card's runtime class.
 */
package co.rallaro.sdk.api.cards;

import android.annotation.SuppressLint;

import co.rallaro.sdk.api.Card;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonEncodingException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Custom {@link JsonAdapter.Factory} that deserializes cards based on their schema.
 */
@SuppressLint("UncheckedCast")
public class CardsJsonAdapterFactory implements JsonAdapter.Factory {
  private final HashMap<String, Type> registeredSchemaTypes;

  @Override public JsonAdapter<Card> create(Type type,
      Set<? extends Annotation> annotations, final Moshi moshi) {
    // Matches Card itself or any supertype of Card but excludes Object, so a request for a plain
    // Object adapter is left to Moshi.
    if (Types.getRawType(type).isAssignableFrom(Card.class)
        && !Types.getRawType(type).isAssignableFrom(Object.class)) {

      return new JsonAdapter<Card>() {

        @Override public Card fromJson(JsonReader reader)
            throws IOException {
          // The object is read into a map first so the schema can be checked before a type is
          // chosen; the same map is then replayed through fromJsonValue.
          Map<String, Object> objectMap = (Map<String, Object>) reader.readJsonValue();

          if (objectMap.get("schema") != null) {
            return buildFromSchema((String) objectMap.get("schema"), objectMap);
          } else {
            Timber.e(new JsonDataException("Can not parse the cards data. The json does " +
                "not contain a Card schema. Response: " + objectMap.toString()));
            // A missing schema is logged and gives a null card instead of an exception.
            return null;
          }
        }

        private Card buildFromSchema(String schema, Map<String, Object> objectMap) {
          Type type = registeredSchemaTypes.get(schema);

          if (type == null) {
            Timber.e(new JsonDataException("Can not parse the cards data. There is no " +
                "registered type for the schema '" + schema + "'. Please register one when " +
                "building the type adapter."));
            // An unregistered schema is handled the same way: logged, then null.
            return null;
          }

          return buildFromType(type, objectMap);
        }

        private Card buildFromType(Type type, Map<String, Object> objectMap) {
          JsonAdapter<?> adapter = moshi.adapter(type);
          return (Card)adapter.fromJsonValue(objectMap);
        }

        @Override public void toJson(JsonWriter writer, Card value) throws IOException {
          Class<?> cardClass = value.getClass();
          // Uses the runtime class, so each card subclass is written with its own adapter and
          // fields.
          moshi.adapter((Class<Card>) cardClass).toJson(writer, value);
        }
      };
    }

    return null;
  }

  public static class Builder {
    private final HashMap<String, Type> schemaTypes = new HashMap<>();

    public Builder addSchema(String schemaName, Type type) {
      schemaTypes.put(schemaName, type);
      return this;
    }

    public CardsJsonAdapterFactory build() {
      return new CardsJsonAdapterFactory(schemaTypes);
    }
  }

  private CardsJsonAdapterFactory(HashMap<String, Type> schemaMap) {
    // The Builder's map is kept, not copied, so addSchema calls made on the same Builder after
    // build() also reach this factory.
    this.registeredSchemaTypes = schemaMap;
  }
}
