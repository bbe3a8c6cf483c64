/*
 * Holds only constants; the private constructor keeps it from being instantiated.
 */
package constants;

/**
 * Offer kinds: the list id that opens every offer, and the offer type whose redemptions are
 * limited per user.
 */
public final class OfferTypes {
    /** The offers list with no type chosen: 0 loads the full list. */
    public static final int DEFAULT_OFFER_TYPE = 0;
    public static final String LIMITED = "limited";

    private OfferTypes() {
    }
}
