/*
 * Holds constants only, and the private constructor keeps the class from being instantiated.
 */
package offers;

/** Offer type values: the list shown when a menu item names none, and the type whose redemptions are counted. */
public final class OfferTypes {
    public static final int DEFAULT_OFFER_TYPE = 0;
    public static final String LIMITED = "limited";

    private OfferTypes() {
    }
}
