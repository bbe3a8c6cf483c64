/*
 * Factories for Moshi instances: all but buildPlainMoshi start from a shared builder holding the
 * relative and local timestamp adapters, then add an RFC 3339 adapter for plain Dates and, in one
 * case, the card schema factory.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;

import co.rallaro.sdk.api.cards.CardsJsonAdapterFactory;
import co.rallaro.sdk.api.cards.access.AccessCard;
import co.rallaro.sdk.api.cards.health.HealthCard;
import co.rallaro.sdk.api.cards.visitor.VisitorCard;

import com.squareup.moshi.Moshi;

import java.util.Date;

public class MoshiBuilders {
  /**
   * Registers each schema string with a card class for CardsJsonAdapterFactory.
   */
  public static Moshi buildMoshiWithCardsAdapter() {
    return createCommonBuilder()
        .add(Date.class, new Rfc3339DateJsonAdapter())
        .add(new CardsJsonAdapterFactory.Builder()
            .addSchema("proxy:visitor", VisitorCard.class)
            .addSchema("proxy:access", AccessCard.class)
            .addSchema("proxy:health", HealthCard.class)
            .build())
        .build();
  }

  public static Moshi buildMoshiWithoutCardsAdapter() {
    return createCommonBuilder()
        .add(Date.class, new Rfc3339DateJsonAdapter())
        .build();
  }

  /**
   * nullSafe lets null Date values and JSON nulls pass through as null; the cache serializers use
   * this variant.
   */
  public static Moshi buildMoshiWithoutCardsAdapterNullSafeDates() {
    return createCommonBuilder()
        .add(Date.class, new Rfc3339DateJsonAdapter().nullSafe())
        .build();
  }

  public static Moshi buildPlainMoshi() {
    return new Moshi.Builder()
        .build();
  }

  private static Moshi.Builder createCommonBuilder() {
    return new Moshi.Builder()
        .add(new JsonRelativeTimestampAdapter())
        .add(new JsonLocalTimestampAdapter());
  }
}
