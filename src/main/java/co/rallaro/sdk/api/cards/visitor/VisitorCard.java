package co.rallaro.sdk.api.cards.visitor;

import co.rallaro.sdk.api.Card;

/**
 * A card of schema "proxy:visitor".
 */
public class VisitorCard extends Card {
}
