package co.rallaro.sdk.api.cards.access;

import co.rallaro.sdk.api.Card;

/**
 * A card of schema "proxy:access".
 */
public class AccessCard extends Card {
}
