// Stands in for the card-payment provider behind the backend (see BackendServer). It declines
// every charge (unpaid) unless a test's own call approves charges; each approved charge is
// recorded in the store's "charges" list.
package com.london.fenchurch.dev.server;

import static com.london.fenchurch.dev.server.CoreActions.o;
import static com.london.fenchurch.dev.server.Store.str;

import com.google.gson.JsonObject;

public final class CardProvider {
    private static volatile boolean approving;

    private CardProvider() {
    }

    /** For tests only: let the provider approve charges (true) or decline them again (false). */
    public static void approveCharges(boolean approve) {
        approving = approve;
    }

    /** Charges one of the user's cards, or fails with 402 when the provider declines. */
    static JsonObject charge(Call c, String cardId, double amount, String description) {
        JsonObject user = c.user();
        JsonObject card = c.store.find("cards", "card_id", cardId);
        if (card == null || !str(user, "_key").equals(str(card, "_user"))) throw new Call.Fail(402, "Choose a payment card");
        if (!approving) throw new Call.Fail(402, "The card was declined");
        return c.store.add("charges", o("id", c.store.nextId(), "_user", str(user, "_key"), "card_id", cardId,
                "amount", Math.round(amount * 100) / 100.0, "description", description, "date", CoreActions.now()));
    }
}
