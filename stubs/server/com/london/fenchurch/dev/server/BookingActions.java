// Part of the backend stand-in (see BackendServer): events, spaces, concierge services and
// subscriptions, cards, offers, scan locations, visitors, food ordering, taxis and loading bays.
// Paid actions go through CardProvider, which declines unless a test approves.
package com.london.fenchurch.dev.server;

import static com.london.fenchurch.dev.server.CoreActions.fullName;
import static com.london.fenchurch.dev.server.CoreActions.now;
import static com.london.fenchurch.dev.server.CoreActions.o;
import static com.london.fenchurch.dev.server.CoreActions.set;
import static com.london.fenchurch.dev.server.Store.inBuilding;
import static com.london.fenchurch.dev.server.Store.num;
import static com.london.fenchurch.dev.server.Store.str;
import static com.london.fenchurch.dev.server.Store.view;
import static com.london.fenchurch.dev.server.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class BookingActions {
    private BookingActions() {
    }

    static String key(JsonObject user) {
        return str(user, "_key");
    }

    /** The caller of a scan: a concierge (is_concierge "1"), else 403. */
    static JsonObject staff(Call c) {
        JsonObject user = c.user();
        if (!"1".equals(str(user, "is_concierge"))) throw new Call.Fail(403, "Only building staff can scan");
        return user;
    }

    static boolean mine(JsonObject record, JsonObject user) {
        return key(user).equals(str(record, "_user"));
    }

    static JsonObject owned(Call c, String list, String idKey, String id) {
        JsonObject record = c.store.find(list, idKey, id);
        if (record == null || !mine(record, c.user())) throw new Call.Fail(404, "Not found");
        return record;
    }

    static double taxRate(Call c) {
        JsonObject b = c.store.find("buildings", "id", c.building());
        try {
            return Double.parseDouble(str(b, "taxrate")) / 100;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Pays now with the request's card, or records a pay-later / free order. */
    static String pay(Call c, double amount, String description) {
        String timing = c.str("payment_timing") != null ? c.str("payment_timing") : c.str("pay_method") != null ? c.str("pay_method") : c.str("payment_type");
        if (amount <= 0) return "free";
        if (timing != null && timing.toLowerCase().matches("(pay_)?(later|on_arrival)")) return "pay_later";
        CardProvider.charge(c, c.str("card_id"), amount, description);
        return "paid";
    }

    // events -----------------------------------------------------------------------------------
    static JsonObject session(JsonObject event, String sessionId) {
        for (JsonElement s : event.getAsJsonArray("sessions")) if (str(s.getAsJsonObject(), "id").equals(sessionId)) return s.getAsJsonObject();
        throw new Call.Fail(404, "Unknown session");
    }

    static List<JsonObject> eventBookings(Call c, String sessionId) {
        return c.store.where("event_bookings", b -> sessionId.equals(str(b, "sessionid")));
    }

    static JsonObject eventView(Call c, JsonObject event, JsonObject user) {
        JsonObject out = view(event).getAsJsonObject();
        for (JsonElement s : out.getAsJsonArray("sessions")) {
            JsonObject session = s.getAsJsonObject();
            List<JsonObject> booked = eventBookings(c, str(session, "id"));
            session.addProperty("booked", booked.size());
            session.addProperty("available", num(session, "capacity", 0) - booked.size());
            session.addProperty("is_booked", booked.stream().anyMatch(b -> mine(b, user)));
            session.addProperty("session_time", str(session, "date") + " " + str(session, "time_start"));
            // the shape the app's EventSession reads: the user's booking, sold out, bookable
            JsonObject mine = booked.stream().filter(b -> mine(b, user)).findFirst().orElse(null);
            session.addProperty("user_booked", mine == null ? "0" : "1");
            session.addProperty("booking_id", mine == null ? "" : str(mine, "booking_id"));
            session.addProperty("sold_out", num(session, "capacity", 0) <= booked.size());
            // open for booking until its day; the user's own booking and a full session show as booked and sold out
            session.addProperty("bookable", !LocalDate.parse(str(session, "date")).isBefore(LocalDate.now()));
            session.addProperty("cancellable", true);
        }
        // and its EventDetails: the price as the app shows it and as a number, the footer's text, booking offered
        String price = event.get("cost").getAsDouble() > 0 ? "\u00a3" + event.get("cost").getAsString() : "Free";
        out.addProperty("cost", price);
        out.addProperty("cost_value", event.get("cost").getAsDouble());
        out.addProperty("button_text", price);
        out.addProperty("display_reserve", "1");
        return out;
    }

    static JsonObject bookingView(Call c, JsonObject booking) {
        JsonObject event = c.store.find("events", "id", str(booking, "eventid"));
        JsonObject session = session(event, str(booking, "sessionid"));
        JsonObject out = view(booking).getAsJsonObject();
        for (String k : new String[] {"title", "location", "image"}) out.add(k, event.get(k));
        for (String k : new String[] {"date", "time_start", "time_end"}) out.add(k, session.get(k));
        out.addProperty("space_id", str(booking, "sessionid")); // the app's booking rows read the session under this name
        // and its price ("Free" lets My bookings reload at once after a cancel) and start as yyyy-MM-dd HH:mm
        out.addProperty("price", event.get("cost").getAsDouble() > 0 ? "\u00a3" + event.get("cost").getAsString() : "Free");
        out.addProperty("date_time", str(session, "date") + " " + str(session, "time_start"));
        return out;
    }

    // spaces -----------------------------------------------------------------------------------
    static LocalTime[] openingHours(JsonObject space, LocalDate date) {
        JsonObject hours = space.getAsJsonObject("opening_hours");
        String day = date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toLowerCase();
        JsonObject h = hours.has(day) ? hours.getAsJsonObject(day)
                : date.getDayOfWeek().getValue() <= 5 && hours.has("mon") ? hours.getAsJsonObject("mon") : null;
        return h == null ? null : new LocalTime[] {LocalTime.parse(str(h, "open")), LocalTime.parse(str(h, "close"))};
    }

    static boolean free(Call c, String spaceId, String date, LocalTime start, LocalTime end) {
        for (JsonObject b : c.store.where("space_bookings", b -> spaceId.equals(str(b, "space_id")) && date.equals(str(b, "date")))) {
            if (start.isBefore(LocalTime.parse(str(b, "time_end"))) && LocalTime.parse(str(b, "time_start")).isBefore(end)) return false;
        }
        return true;
    }

    /** Today up to booking_days_advanced days ahead can be booked. */
    static boolean bookable(JsonObject space, LocalDate date) {
        return !date.isBefore(LocalDate.now()) && !date.isAfter(LocalDate.now().plusDays(num(space, "booking_days_advanced", 365)));
    }

    /** True when a start on date is less than the space's booking_cutoff_minutes from now (passed starts included). */
    static boolean tooSoon(JsonObject space, LocalDate date, LocalTime start) {
        return date.atTime(start).isBefore(java.time.LocalDateTime.now().plusMinutes(num(space, "booking_cutoff_minutes", 0)));
    }

    /** The day's free windows from the first start far enough ahead: adjacent free blocks merged, as the app offers start times and durations within a window. */
    static JsonArray blocks(Call c, JsonObject space, LocalDate date) {
        JsonArray out = new JsonArray();
        LocalTime[] hours = openingHours(space, date);
        if (hours == null || !bookable(space, date)) return out;
        int size = num(space, "block_size_minutes", 30);
        LocalTime from = null, to = null;
        for (LocalTime t = hours[0]; !t.plusMinutes(size).isAfter(hours[1]) && t.plusMinutes(size).isAfter(t); t = t.plusMinutes(size)) {
            if (!tooSoon(space, date, t) && free(c, str(space, "id"), date.toString(), t, t.plusMinutes(size))) {
                if (from == null) from = t;
                to = t.plusMinutes(size);
            } else if (from != null) {
                out.add(o("time_start", from.toString(), "time_end", to.toString()));
                from = null;
            }
        }
        if (from != null) out.add(o("time_start", from.toString(), "time_end", to.toString()));
        return out;
    }

    // concierge --------------------------------------------------------------------------------
    static JsonObject serviceOf(Call c, String id) {
        JsonObject service = c.store.find("services", "serviceid", id);
        if (service == null) throw new Call.Fail(404, "Unknown service");
        return service;
    }

    static JsonObject customer(Call c, JsonObject user) {
        return o("email_address", c.str("email_address") != null ? c.str("email_address") : str(user, "email"),
                "customer_name", c.str("customer_name") != null ? c.str("customer_name") : fullName(user),
                "customer_mobile", c.str("customer_mobile"), "customer_company", c.str("customer_company"));
    }

    /** A new request of the user; its "qrcode" is the address of its code's image on this server (base). */
    static JsonObject newRequest(Call c, String base, JsonObject service, String state) {
        JsonObject user = c.user();
        String id = c.store.nextId();
        String hash = UUID.randomUUID().toString().substring(0, 12), password = String.format("%04d", (int) (Math.random() * 10000));
        return c.store.add("service_requests", o("id", id, "_user", key(user), "serviceid", str(service, "serviceid"),
                "service_type", str(service, "service_type"), "current_state", state, "requestedon", now(), "picked_at", "", "completed_at", "",
                "processed_by", "", "hash", hash, "_password", password, "code", id + ":" + hash + ":" + password, "qrcode", base + "qr/" + hash + ".png",
                "service", o("name", str(service, "title"), "mode", str(service, "mode"), "description", str(service, "description"),
                        "image_url", str(service, "image")), "service_data", customer(c, user), "capture_fields", c.arr("capture_fields"), "history", new JsonArray()));
    }

    static JsonObject scannedRequest(Call c) {
        staff(c);
        JsonObject r = c.store.find("service_requests", "id", c.need("servicerequestid"));
        if (r == null || !str(r, "hash").equals(c.str("hash")) || !str(r, "_password").equals(c.str("password"))) throw new Call.Fail(404, "Unknown request");
        return r;
    }

    static JsonObject subscriptionView(Call c, JsonObject s) {
        JsonObject out = view(s).getAsJsonObject();
        JsonObject card = c.store.find("cards", "card_id", str(s, "card_id"));
        out.addProperty("card_type", card == null ? "" : str(card, "brand"));
        out.addProperty("last4", card == null ? "" : str(card, "last4"));
        return out;
    }

    // offers -----------------------------------------------------------------------------------
    static JsonObject offerView(Call c, JsonObject offer, JsonObject user) {
        JsonObject out = view(offer).getAsJsonObject();
        int mineUsed = c.store.where("redemptions", r -> str(offer, "offer_id").equals(str(r, "offer_id")) && mine(r, user)).size();
        int allUsed = c.store.where("redemptions", r -> str(offer, "offer_id").equals(str(r, "offer_id"))).size();
        int mineLeft = num(offer, "user_redemption_limit", 0) - mineUsed, allLeft = num(offer, "total_redemption_limit", 0) - allUsed;
        out.addProperty("user_redemption_remaining", mineLeft);
        out.addProperty("total_redemption_remaining", allLeft);
        out.addProperty("redeemable", mineLeft > 0 && allLeft > 0 && !LocalDate.now().isAfter(LocalDate.parse(str(offer, "expiration"))));
        return out;
    }

    // ordering ---------------------------------------------------------------------------------
    static JsonObject vendorOf(Call c) {
        JsonObject vendor = c.store.find("vendors", "id", c.need("vendorid"));
        if (vendor == null) throw new Call.Fail(404, "Unknown vendor");
        return vendor;
    }

    /**
     * Prices the request's products from the vendor's menu: lines, subtotal, tax, tip, total. A line
     * is priced at its chosen size ("price_id": a size's id or label; the first size when none)
     * with its add-ons; its "cost" is that size's unit price. Menu prices include VAT.
     */
    static JsonObject price(Call c, JsonObject vendor) {
        JsonArray lines = new JsonArray(), soldOut = new JsonArray();
        double subtotal = 0;
        for (JsonElement e : c.arr("products")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = null;
            for (JsonElement m : vendor.getAsJsonArray("menu")) {
                for (JsonElement p : m.getAsJsonObject().getAsJsonArray("Products")) {
                    if (str(p.getAsJsonObject(), "product_id").equals(str(item, "product_id"))) product = p.getAsJsonObject();
                }
            }
            if (product == null) throw new Call.Fail(404, "Unknown product " + str(item, "product_id"));
            if ("1".equals(str(product, "sold_out"))) {
                soldOut.add(o("id", str(product, "product_id")));
                continue;
            }
            int quantity = Math.max(1, num(item, "quantity", 1));
            JsonArray sizes = product.getAsJsonArray("cost");
            JsonObject size = sizes.get(0).getAsJsonObject();
            for (JsonElement z : sizes) {
                String chosen = str(item, "price_id");
                if (chosen != null && (chosen.equals(str(z.getAsJsonObject(), "id")) || chosen.equals(str(z.getAsJsonObject(), "label")))) size = z.getAsJsonObject();
            }
            double sizePrice = Double.parseDouble(str(size, "price")), unit = sizePrice;
            // The chosen add-ons, in the cart's order, each charged with the product.
            JsonArray addons = new JsonArray();
            for (JsonElement id : item.has("addons") ? item.getAsJsonArray("addons") : new JsonArray()) {
                for (JsonElement g : product.getAsJsonArray("options")) {
                    for (JsonElement a : g.getAsJsonObject().getAsJsonArray("items")) {
                        if (!id.getAsString().equals(str(a.getAsJsonObject(), "addon_id"))) continue;
                        unit += a.getAsJsonObject().get("price").getAsDouble();
                        addons.add(o("option_id", str(g.getAsJsonObject(), "id"), "group_name", str(g.getAsJsonObject(), "name"), "addon_id", id.getAsString(),
                                "product_name", str(a.getAsJsonObject(), "name"), "price", str(a.getAsJsonObject(), "price")));
                    }
                }
            }
            subtotal += unit * quantity;
            lines.add(o("product_id", str(product, "product_id"), "product_name", str(product, "product_name"), "quantity", quantity, "cost", sizePrice,
                    "size", str(size, "label"), "size_type", sizes.size() > 1 ? str(size, "label") : "standard", "addons", addons));
        }
        if (lines.size() == 0 && soldOut.size() == 0) throw new Call.Fail(400, "The cart is empty");
        // The tip is one of the vendor's "gratuity" options, sent by its id ("gratuity" when pricing, "payment_token" when placing).
        String tipId = c.str("gratuity") != null ? c.str("gratuity") : c.str("payment_token");
        JsonObject tipOption = null;
        for (JsonElement t : vendor.has("gratuity") ? vendor.getAsJsonArray("gratuity") : new JsonArray()) {
            if (str(t.getAsJsonObject(), "id").equals(tipId)) tipOption = t.getAsJsonObject();
        }
        double percent = tipOption == null ? 0 : tipOption.get("percentage").getAsDouble();
        // A promo code of the store's "promo_codes" takes its percentage off the subtotal.
        String code = c.str("promo_code");
        JsonObject promo = code == null ? null : c.store.find("promo_codes", "code", code.trim().toUpperCase());
        double discount = promo == null ? 0 : -round(subtotal * promo.get("percent").getAsDouble() / 100);
        double rate = taxRate(c), tax = round((subtotal + discount) * rate / (1 + rate)), tip = round(subtotal * percent / 100);
        double total = round(subtotal + discount + tip);
        // The app's OrderPriceDetails reads the amounts in these groups too, the formatted ones as shown; an order (OrderHistoryModel) the cost_* ones.
        return o("order_details", lines, "cost_subtotal", round(subtotal), "cost_tax", tax, "tax_inclusive", true, "gratuity_amount", tip,
                "cost_gratuity", tip, "gratuity", tipOption, "cost_discounted", discount, "cost_total", round(subtotal + tip), "cost_total_discounted", total,
                "can_place_order", soldOut.size() == 0, "sold_out_items", soldOut,
                "cost_values", o("subtotal", round(subtotal), "total", total, "discount", discount),
                "cost_details", o("subtotal", money(vendor, subtotal), "total", money(vendor, total), "discount", money(vendor, discount)),
                "vat_details", o("label", "VAT", "is_visible", true),
                "promo_details", o("is_valid", promo != null, "message", code != null && promo == null ? "Unknown promo code " + code : null,
                        "total_cost", money(vendor, discount)),
                "tip", o("amount", tip, "value", tip, "formatted", money(vendor, tip)),
                "total", o("amount", total, "value", total, "formatted", money(vendor, total)));
    }

    /** An amount as the app shows it, with the vendor's currency symbol ("£1.50", "-£0.30"). */
    static String money(JsonObject vendor, double amount) {
        String symbol = vendor.has("currency") ? java.util.Currency.getInstance(str(vendor, "currency")).getSymbol(java.util.Locale.UK) : "";
        return (amount < 0 ? "-" : "") + symbol + String.format("%.2f", Math.abs(amount));
    }

    /** A stand's colour from its queue: more taxis than people is green, none with people waiting is red. */
    static String taxiColor(JsonObject stand) {
        int cabs = num(stand, "count", 0), people = num(stand, "people_count", 0);
        return cabs >= people ? "green" : cabs > 0 ? "yellow" : "red";
    }

    /** Checks a card's number (Luhn) and expiry, and saves it as the user's. */
    static JsonObject addCard(Store store, String user, String cardNumber, int month, int year) {
        String number = cardNumber.replaceAll("\\D", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        YearMonth expiry = YearMonth.of(year, Math.max(1, Math.min(12, month)));
        if (number.length() < 12 || sum % 10 != 0) throw new Call.Fail(400, "The card number is not valid");
        if (expiry.isBefore(YearMonth.now())) throw new Call.Fail(400, "The card has expired");
        // Every number not starting with 4 is called Mastercard here, whereas card networks give
        // other prefixes to other brands, such as 34 and 37 to American Express.
        return store.add("cards", o("card_id", store.nextId(), "_user", user, "brand", number.startsWith("4") ? "Visa" : "Mastercard",
                "last4", number.substring(number.length() - 4), "exp_month", expiry.getMonthValue(), "exp_year", expiry.getYear()));
    }

    static void register(BackendServer s) {
        Store store = s.store;

        s.on("getEvents", c -> {
            JsonObject u = c.user();
            String id = c.str("itemid"), category = c.str("category");
            JsonArray events = new JsonArray();
            for (JsonObject e : store.where("events", e -> inBuilding(e, c.building()) && (id == null || id.equals(str(e, "id")))
                    && (category == null || category.equals(str(e, "category"))))) {
                events.add(eventView(c, e, u));
            }
            return o("events", events);
        });
        s.on("bookEvents", c -> {
            JsonObject u = c.user();
            JsonObject event = store.find("events", "id", c.need("eventid"));
            if (event == null) throw new Call.Fail(404, "Unknown event");
            JsonObject session = session(event, c.need("sessionid"));
            List<JsonObject> booked = eventBookings(c, str(session, "id"));
            if (booked.stream().anyMatch(b -> mine(b, u))) throw new Call.Fail(409, "You are already booked");
            if (booked.size() >= num(session, "capacity", 0)) throw new Call.Fail(410, "This session is full");
            String paid = pay(c, round(event.get("cost").getAsDouble() * (1 + taxRate(c))), str(event, "title")); // with its tax, as brivoFenCost shows it
            JsonObject booking = store.add("event_bookings", o("booking_id", store.nextId(), "_user", key(u), "eventid", str(event, "id"),
                    "sessionid", str(session, "id"), "hash", UUID.randomUUID().toString().replace("-", "").substring(0, 10), "payment", paid, "checked_in", false,
                    "capture_fields", c.arr("capture_fields")));
            return bookingView(c, booking);
        });
        s.on("cancelEvents", c -> {
            JsonObject u = c.user();
            String sessionId = c.need("sessionid");
            for (JsonObject b : eventBookings(c, sessionId)) {
                if (mine(b, u) && str(b, "eventid").equals(c.str("eventid"))) {
                    store.remove("event_bookings", b);
                    return o("eventid", str(b, "eventid"), "sessionid", sessionId, "cancelled", true);
                }
            }
            throw new Call.Fail(404, "No booking for this session");
        });
        s.on("getMyBooking", c -> {
            JsonObject u = c.user();
            JsonArray bookings = new JsonArray();
            for (JsonObject b : store.where("event_bookings", b -> mine(b, u))) bookings.add(bookingView(c, b));
            return o("bookings", bookings);
        });
        s.on("attempt", c -> {
            staff(c);
            JsonObject booking = store.find("event_bookings", "hash", c.need("hash"));
            if (booking == null) throw new Call.Fail(404, "Unknown ticket");
            JsonObject view = bookingView(c, booking);
            if (c.str("date") != null && !c.str("date").startsWith(str(view, "date"))) throw new Call.Fail(409, "This ticket is for " + str(view, "date"));
            JsonObject guest = store.userByKey(str(booking, "_user"));
            return o("eventid", str(booking, "eventid"), "eventtimeid", str(booking, "sessionid"), "tenantid", str(guest, "_tenant"),
                    "date", str(view, "date"), "title", str(view, "title"), "full_name", fullName(guest), "checked_in", booking.get("checked_in"));
        });
        s.on("send_user_key", c -> {
            staff(c);
            String scanned = c.need("userkey");
            JsonObject guest = store.find("users", "_qr", scanned);
            if (guest == null) guest = store.userByKey(scanned);
            if (guest == null) throw new Call.Fail(404, "Unknown guest");
            for (JsonObject b : store.where("event_bookings", b -> c.need("eventtimeid").equals(str(b, "sessionid")))) {
                if (key(guest).equals(str(b, "_user"))) {
                    b.addProperty("checked_in", true);
                    JsonObject t = CoreActions.tenant(c, str(guest, "_tenant"));
                    JsonObject building = store.find("buildings", "id", str(guest, "_building"));
                    c.top.addProperty("scan_successful", "1");
                    return o("full_name", fullName(guest), "email", str(guest, "email"), "company", t == null ? "" : str(t, "display_name"),
                            "building", str(building, "building_name"), "image_url", str(guest, "avatar"), "status", "checked_in");
                }
            }
            throw new Call.Fail(404, fullName(guest) + " is not booked on this session");
        });

        s.on("getSpaces", c -> {
            String id = c.str("id"), category = c.str("category"), date = c.str("startDate"), time = c.str("startTime");
            int capacity = c.num("capacity", 0), duration = c.num("duration", 0);
            JsonArray features = c.arr("features");
            JsonArray spaces = new JsonArray(), allFeatures = new JsonArray();
            for (JsonObject sp : store.where("spaces", sp -> inBuilding(sp, c.building()))) {
                for (JsonElement f : sp.getAsJsonArray("features")) if (!allFeatures.contains(f)) allFeatures.add(f);
                if (id != null && !id.equals(str(sp, "id")) || category != null && !category.equals(str(sp, "category"))) continue;
                if (num(sp, "seat_capacity", 0) < capacity) continue;
                boolean hasAll = true;
                for (JsonElement f : features) {
                    boolean found = false;
                    for (JsonElement g : sp.getAsJsonArray("features")) found |= str(g.getAsJsonObject(), "id").equals(f.isJsonObject() ? str(f.getAsJsonObject(), "id") : f.getAsString());
                    hasAll &= found;
                }
                if (!hasAll) continue;
                if (date != null && time != null) {
                    LocalTime start = LocalTime.parse(time);
                    LocalTime[] hours = openingHours(sp, LocalDate.parse(date));
                    LocalTime end = start.plusMinutes(Math.max(duration, num(sp, "minimum_booking_minutes", 30)));
                    if (hours == null || start.isBefore(hours[0]) || end.isAfter(hours[1]) || !free(c, str(sp, "id"), date, start, end)) continue;
                }
                spaces.add(view(sp));
            }
            return o("spaces", spaces, "features", allFeatures);
        });
        s.on("getSpaceAvailability", c -> {
            JsonObject sp = store.find("spaces", "id", c.need("space_id"));
            if (sp == null) throw new Call.Fail(404, "Unknown space");
            YearMonth month = YearMonth.of(c.num("year", LocalDate.now().getYear()), c.num("month", LocalDate.now().getMonthValue()));
            JsonObject days = new JsonObject();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                days.add(String.valueOf(d), o("capacity_day", num(sp, "seat_capacity", 0), "available_blocks", blocks(c, sp, month.atDay(d))));
            }
            return o("space_id", str(sp, "id"), "month", month.getMonthValue(), "year", month.getYear(), "days", days);
        });
        s.on("bookSpace", c -> {
            JsonObject u = c.user();
            JsonObject sp = store.find("spaces", "id", c.need("space_id"));
            if (sp == null) throw new Call.Fail(404, "Unknown space");
            LocalDate date = LocalDate.parse(c.need("date"));
            LocalTime start = LocalTime.parse(c.need("time_start"));
            int minutes = c.num("duration", 0), block = num(sp, "block_size_minutes", 30);
            if (minutes < num(sp, "minimum_booking_minutes", 0) || minutes > num(sp, "maximum_booking_minutes", 1440) || minutes % block != 0) {
                throw new Call.Fail(400, "Choose a duration the space allows");
            }
            if (c.num("attendees", 1) > num(sp, "seat_capacity", 0)) throw new Call.Fail(400, "Too many attendees for this space");
            LocalTime end = start.plusMinutes(minutes);
            LocalTime[] hours = openingHours(sp, date);
            if (!bookable(sp, date)) throw new Call.Fail(400, "Choose a date within " + num(sp, "booking_days_advanced", 365) + " days");
            if (hours == null || start.isBefore(hours[0]) || end.isAfter(hours[1])) throw new Call.Fail(400, "The space is closed then");
            int cutoff = num(sp, "booking_cutoff_minutes", 0);
            if (tooSoon(sp, date, start)) throw new Call.Fail(400, cutoff > 0 ? "Book at least " + cutoff + " minutes ahead" : "That start has passed");
            if (!free(c, str(sp, "id"), date.toString(), start, end)) throw new Call.Fail(409, "The space is already booked then");
            double cost = round(sp.get("block_cost_float").getAsDouble() / 100 * minutes / block); // block_cost_float is in pence, as the app reads it
            String paid = pay(c, cost, str(sp, "title"));
            JsonObject booking = store.add("space_bookings", o("id", store.nextId(), "_user", key(u), "space_id", str(sp, "id"), "title", str(sp, "title"),
                    "location", str(sp, "location"), "images", sp.get("image"), "seat_capacity", sp.get("seat_capacity"), "date", date.toString(),
                    "time_start", start.toString(), "time_end", end.toString(), "attendees", c.num("attendees", 1), "cost", cost, "payment", paid,
                    "status", sp.get("require_approval").getAsBoolean() ? "pending" : "approved", "capture_fields", c.arr("capture_fields"),
                    "cancellation_cutoff_minutes", num(sp, "booking_cutoff_minutes", 0), "integrations", sp.has("integrations") ? sp.get("integrations") : new JsonArray()));
            return o("space_id", str(sp, "id"), "booking_id", str(booking, "id"));
        });
        s.on("cancelSpaceBooking", c -> {
            JsonObject b = owned(c, "space_bookings", "id", c.need("booking_id"));
            store.remove("space_bookings", b);
            LocalDate date = LocalDate.parse(str(b, "date"));
            return o("space_id", str(b, "space_id"), "month", date.getMonthValue(), "year", date.getYear());
        });
        s.on("getSpacesMyBookings", c -> {
            JsonObject u = c.user();
            JsonArray bookings = new JsonArray();
            for (JsonObject b : store.where("space_bookings", b -> mine(b, u))) {
                JsonObject out = view(b).getAsJsonObject();
                out.addProperty("display_string_date", str(b, "date"));
                out.addProperty("display_string_time", str(b, "time_start") + " - " + str(b, "time_end"));
                out.addProperty("is_past_cancellation_cutoff", LocalDate.parse(str(b, "date")).atTime(LocalTime.parse(str(b, "time_start")))
                        .minusMinutes(num(b, "cancellation_cutoff_minutes", 0)).isBefore(java.time.LocalDateTime.now()));
                bookings.add(out);
            }
            return o("bookings", bookings);
        });
        s.on("gallagherSpacesOpenDoor", c -> {
            JsonObject u = c.user();
            if (c.str("jwt") != null) return o("opened", true, "by", fullName(u));
            JsonObject b = owned(c, "space_bookings", "id", c.need("bookingId"));
            if (!LocalDate.now().toString().equals(str(b, "date"))) throw new Call.Fail(403, "The door opens on the day of the booking");
            return o("opened", true, "space_id", str(b, "space_id"));
        });
        s.on("brivoFenCost", c -> {
            String type = c.need("order_type");
            double subtotal;
            if ("space".equals(type)) {
                JsonObject sp = store.find("spaces", "id", c.need("space_id"));
                if (sp == null) throw new Call.Fail(404, "Unknown space");
                subtotal = sp.get("block_cost_float").getAsDouble() / 100 * c.num("duration", 0) / num(sp, "block_size_minutes", 30);
            } else if ("eventV2".equals(type)) {
                JsonObject event = store.find("events", "id", c.need("eventid"));
                if (event == null) throw new Call.Fail(404, "Unknown event");
                subtotal = event.get("cost").getAsDouble();
            } else {
                subtotal = serviceOf(c, c.need("serviceid")).get("cost").getAsDouble();
            }
            double rate = taxRate(c), tax = round(subtotal * rate);
            JsonObject b = store.find("buildings", "id", c.building());
            // the checkout shows the message under the total: the tax added, as the app formats amounts ("Includes VAT 20%: £3.00")
            String message = tax > 0 ? String.format("Includes %s %s%%: %s%.2f", str(b, "taxname"), str(b, "taxrate"), str(b, "currency_symbol"), tax) : "";
            return o("subtotal", round(subtotal), "total_cost", round(subtotal + tax), "cost_prediscount", round(subtotal), "ticket_cost", round(subtotal),
                    "discount", 0, "discount_description", "", "items", new JsonArray(), "pay_now", subtotal > 0 ? 1 : 0, "pay_later", 1, "message", message,
                    "tax", o("taxRate", rate * 100, "taxInclusive", false, "taxName", str(b, "taxname"), "taxComponent", tax));
        });

        s.on("getServices", c -> {
            JsonObject u = c.user();
            String id = c.str("itemid"), category = c.str("category");
            JsonObject t = CoreActions.tenant(c, str(u, "_tenant"));
            return o("title", "Concierge", "header_text", "How can we help?",
                    "userdetails", o("name", fullName(u), "email", str(u, "email"), "company", t == null ? "" : str(t, "display_name"), "mobile", str(u, "mobile_number")),
                    "services", views(store.where("services", sv -> inBuilding(sv, c.building()) && (id == null || id.equals(str(sv, "serviceid")))
                            && (category == null || category.equals(str(sv, "category"))))));
        });
        s.on("putServices", c -> {
            if (c.str("servicerequestid") != null) {
                // the concierge scans a request: New -> In Progress -> Complete (the app's ServiceState names)
                JsonObject r = scannedRequest(c);
                String state = str(r, "current_state"), next = "In Progress".equals(state) ? "Complete" : "In Progress";
                if ("Complete".equals(state)) throw new Call.Fail(409, "This request is already completed");
                r.addProperty("Complete".equals(next) ? "completed_at" : "picked_at", now());
                r.addProperty("processed_by", fullName(staff(c)));
                r.addProperty("current_state", next);
                // the item out, as "Items out" lists it: returned, it is no longer an outstanding item
                if ("Complete".equals(next)) set(r, "history").get(0).getAsJsonObject().addProperty("current_state", next);
                else set(r, "history").add(o("id", set(r, "history").size() + 1, "service_name", str(r.getAsJsonObject("service"), "name"), "current_state", next,
                        "created", now(), "picked_at", str(r, "picked_at"), "processed_by", str(r, "processed_by"), "mode", str(r.getAsJsonObject("service"), "mode")));
                return o("current_state", next, "servicerequestid", str(r, "id"), "msg", "Request " + next, "pending_approval", "0");
            }
            JsonObject service = serviceOf(c, c.need("serviceid"));
            boolean approval = service.get("require_approval").getAsBoolean();
            String plan = c.num("plan_id", 0) > 0 ? c.str("plan_id") : null;
            if (plan != null) {
                JsonObject chosen = null;
                for (JsonElement p : set(service, "subscriptions")) if (plan.equals(str(p.getAsJsonObject(), "plan_id"))) chosen = p.getAsJsonObject();
                if (chosen == null) throw new Call.Fail(404, "Unknown plan");
                CardProvider.charge(c, c.str("card_id"), Double.parseDouble(str(chosen, "cost")), str(chosen, "plan_description"));
                store.add("subscriptions", o("subscription_id", Integer.parseInt(store.nextId()), "_user", key(c.user()), "plan_id", chosen.get("plan_id"),
                        "subscription_name", str(chosen, "plan_description"), "status", "active", "cost", str(chosen, "cost"), "start_date", LocalDate.now().toString(),
                        "renewal_date", LocalDate.now().plusMonths(1).toString(), "card_id", c.str("card_id")));
            } else {
                pay(c, round(service.get("cost").getAsDouble() * (1 + taxRate(c))), str(service, "title")); // with its tax, as brivoFenCost shows it
            }
            JsonObject r = newRequest(c, s.baseUrl(), service, "New"); // awaiting approval or not, as pending_approval tells
            return o("current_state", str(r, "current_state"), "servicerequestid", str(r, "id"), "msg", "Request received", "pending_approval", approval ? "1" : "0");
        });
        s.on("getServiceRequest", c -> {
            JsonObject r = scannedRequest(c);
            JsonObject out = view(r).getAsJsonObject();
            out.addProperty("avatar", str(store.userByKey(str(r, "_user")), "avatar"));
            return out;
        });
        s.on("setServiceRequest", c -> {
            JsonObject service = serviceOf(c, c.need("serviceid"));
            pay(c, round(service.get("cost").getAsDouble() * (1 + taxRate(c))), str(service, "title"));
            JsonObject r = newRequest(c, s.baseUrl(), service, "New");
            return view(r);
        });
        s.on("subscriptionNotifyMe", c -> view(store.add("plan_alerts", o("plan_id", c.need("plan_id"), "_user", key(c.user()), "created", now()))));
        s.on("subscriptionList", c -> {
            JsonObject u = c.user();
            String status = c.str("subscription_status");
            JsonArray out = new JsonArray();
            for (JsonObject sub : store.where("subscriptions", x -> mine(x, u) && (status == null || "all".equals(status) || status.equals(str(x, "status"))))) {
                out.add(subscriptionView(c, sub));
            }
            return out;
        });
        s.on("subscriptionHistory", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            for (JsonObject sub : store.where("subscriptions", x -> mine(x, u))) {
                JsonObject row = subscriptionView(c, sub);
                row.addProperty("date", str(sub, "start_date"));
                out.add(row);
            }
            return out;
        });
        s.on("subscriptionRetrieve", c -> subscriptionView(c, owned(c, "subscriptions", "subscription_id", c.need("subscription_id"))));
        s.on("subscriptionUpdate", c -> {
            JsonObject sub = owned(c, "subscriptions", "subscription_id", c.need("subscription_id"));
            if (c.str("status") != null) sub.addProperty("status", c.str("status"));
            if (c.str("card_id") != null) owned(c, "cards", "card_id", c.str("card_id"));
            if (c.str("card_id") != null) sub.addProperty("card_id", c.str("card_id"));
            return subscriptionView(c, sub);
        });

        s.on("get_stripe_cards", c -> views(store.where("cards", card -> mine(card, c.user()))));
        // A card set-up with the card provider (see CardProvider): the app's card SDK would attach
        // a card to it; the provider answers unpaid, so a confirmed set-up has no card to save.
        s.on("setupPaymentMethod", c -> {
            JsonObject setup = store.add("card_setups", o("id", Integer.parseInt(store.nextId()), "_user", key(c.user()), "card_id", null));
            // The key is a fixed string and the secret is built locally, unlike Stripe, where the
            // publishable key belongs to an account and a SetupIntent's client secret is issued by
            // Stripe.
            return o("id", setup.get("id"), "provider", "stripe",
                    "provider_details", o("secret", "seti_" + str(setup, "id") + "_secret_" + UUID.randomUUID(), "key", "pk_test_standin"));
        });
        s.on("confirmPaymentMethod", c -> {
            JsonObject setup = owned(c, "card_setups", "id", c.need("setup_id"));
            JsonObject card = setup.get("card_id").isJsonNull() ? null : store.find("cards", "card_id", str(setup, "card_id"));
            return o("card", card == null ? o("is_invalid", true) : o("is_invalid", false, "details", view(card)));
        });
        s.on("deleteCard", c -> {
            store.remove("cards", owned(c, "cards", "card_id", c.need("card_id")));
            return views(store.where("cards", card -> mine(card, c.user())));
        });

        s.on("getOffer", c -> {
            JsonObject u = c.user();
            String id = c.str("offer_id");
            JsonArray out = new JsonArray();
            for (JsonObject offer : store.where("offers", of -> inBuilding(of, c.building()) && (id == null || id.equals(str(of, "offer_id"))))) {
                out.add(offerView(c, offer, u));
            }
            return out;
        });
        s.on("putOffer", c -> {
            JsonObject u = c.user();
            JsonObject offer = store.find("offers", "offer_id", c.need("offer_id"));
            if (offer == null) throw new Call.Fail(404, "Unknown offer");
            if (offer.get("has_pin").getAsBoolean()) CoreActions.checkPin(u, "o:" + str(offer, "offer_id"), str(offer, "_pin"), c.str("offer_pin"));
            if (!offerView(c, offer, u).get("redeemable").getAsBoolean()) throw new Call.Fail(409, "This offer can't be redeemed any more");
            store.add("redemptions", o("offer_id", str(offer, "offer_id"), "_user", key(u), "date", now(), "capture_fields", c.arr("capture_fields")));
            c.message = "You have redeemed " + str(offer, "offer_title") + ".";
            JsonArray out = new JsonArray();
            out.add(offerView(c, offer, u));
            return out;
        });

        s.on("getScanLocations", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : store.where("scan_locations", l -> inBuilding(l, c.building()))) out.add(o("locationId", str(l, "locationId"), "locationName", str(l, "locationName")));
            return out;
        });
        s.on("validateScanLocation", c -> {
            JsonObject l = store.find("scan_locations", "locationId", c.need("locationid"));
            if (l == null) throw new Call.Fail(404, "Unknown location");
            CoreActions.checkPin(staff(c), "l:" + str(l, "locationId"), str(l, "_pin"), c.str("pincode"));
            return o("locationName", str(l, "locationName"), "allowAccess", true);
        });
        s.on("attemptScanLocation", c -> {
            staff(c);
            JsonObject l = store.find("scan_locations", "locationId", c.need("locationid"));
            if (l == null || !str(l, "_pin").equals(c.str("pincode"))) throw new Call.Fail(400, "Incorrect PIN");
            JsonObject person = store.find("users", "_qr", c.need("appUserQR"));
            if (person == null) throw new Call.Fail(404, "Unknown QR code");
            JsonArray visits = new JsonArray();
            for (JsonObject v : store.where("visits", v -> key(person).equals(str(v, "_person")))) {
                visits.add(o("date_time_pretty", str(v, "date"), "numberPeople", num(v, "numPeople", 1)));
            }
            JsonObject t = CoreActions.tenant(c, str(person, "_tenant"));
            JsonObject b = store.find("buildings", "id", str(person, "_building"));
            return o("locationName", str(l, "locationName"), "personName", fullName(person), "personCompany", t == null ? "" : str(t, "display_name"),
                    "personBuilding", str(b, "building_name"), "avatar", str(person, "avatar"), "allowAccess", "0".equals(str(person, "is_blocked")), "recentVisits", visits);
        });
        s.on("saveScanLocation", c -> {
            staff(c);
            JsonObject l = store.find("scan_locations", "locationId", c.need("locationid"));
            if (l == null || !str(l, "_pin").equals(c.str("pincode"))) throw new Call.Fail(400, "Incorrect PIN");
            JsonObject person = store.find("users", "_qr", c.need("appUserQR"));
            if (person == null) throw new Call.Fail(404, "Unknown QR code");
            store.add("visits", o("locationId", str(l, "locationId"), "_person", key(person), "numPeople", c.num("numPeople", 1), "date", now()));
            return new JsonArray();
        });

        s.on("acxGetVisitorSettings", c -> view(store.obj("visitor_settings")));
        s.on("acxCreateVisitor", c -> {
            JsonObject u = c.user();
            JsonArray visitors = new JsonArray();
            for (JsonElement e : c.arr("visitors")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                if (str(v, "name") == null) throw new Call.Fail(400, "Each visitor needs a name");
                v.addProperty("qr_hash", UUID.randomUUID().toString().substring(0, 12));
                v.addProperty("status", "invited");
                visitors.add(v);
            }
            if (visitors.size() == 0) throw new Call.Fail(400, "Add a visitor");
            JsonArray floors = new JsonArray();
            for (JsonElement f : c.arr("floors")) {
                for (JsonElement known : store.obj("visitor_settings").getAsJsonArray("floors")) {
                    if (str(known.getAsJsonObject(), "id").equals(f.getAsString())) floors.add(o("id", f.getAsString(), "name", str(known.getAsJsonObject(), "label")));
                }
            }
            int max = num(store.obj("visitor_settings"), "max_visitors", 99);
            if (visitors.size() > max) throw new Call.Fail(400, "At most " + max + " visitors");
            JsonObject invite = store.add("invites", o("id", store.nextId(), "_user", key(u), "_building", str(u, "_building"), "visit_type", c.need("visit_type"),
                    "start_date", c.need("arrival_date"), "start_time", c.str("arrival_time"), "end_date", c.str("entry_valid_until_date"),
                    "end_time", c.str("entry_valid_until_time"), "floors", floors, "visitors", visitors, "status", "active", "is_cancellable", true, "host", fullName(u)));
            return o("id", str(invite, "id"), "message", "Invitation sent");
        });
        s.on("acxGetInvites", c -> o("invites", views(store.where("invites", i -> mine(i, c.user())))));
        s.on("acxCancelInvite", c -> {
            JsonObject invite = owned(c, "invites", "id", c.need("id"));
            invite.addProperty("status", "cancelled");
            invite.addProperty("is_cancellable", false);
            return o("id", str(invite, "id"), "message", "Invitation cancelled");
        });
        s.on("scanVisitorPass", c -> {
            staff(c);
            String hash = c.need("qr_hash");
            for (JsonObject invite : store.where("invites", i -> "active".equals(str(i, "status")))) {
                for (JsonElement e : invite.getAsJsonArray("visitors")) {
                    JsonObject v = e.getAsJsonObject();
                    if (!hash.equals(str(v, "qr_hash"))) continue;
                    v.addProperty("status", "signout".equals(c.str("scan_type")) ? "signed_out" : "signed_in");
                    JsonObject host = store.userByKey(str(invite, "_user"));
                    JsonObject t = CoreActions.tenant(c, str(host, "_tenant"));
                    return o("visitor_name", str(v, "name"), "visitor_company", str(v, "company_name"), "person_visiting", fullName(host),
                            "company_name", t == null ? "" : str(t, "display_name"), "status", str(v, "status"));
                }
            }
            throw new Call.Fail(404, "Unknown visitor pass");
        });

        s.on("getVendors", c -> {
            JsonArray vendors = new JsonArray();
            for (JsonObject v : store.where("vendors", v -> c.building() == null || c.building().equals(str(v, "buildingid")))) {
                JsonObject details = view(v).getAsJsonObject();
                details.remove("menu");
                vendors.add(o("details", details));
            }
            return o("vendors", vendors);
        });
        s.on("getVendor", c -> {
            JsonObject v = vendorOf(c);
            JsonObject details = view(v).getAsJsonObject();
            details.remove("menu");
            return o("details", details, "menu", view(v.get("menu")), "external_links", new JsonArray());
        });
        s.on("getOrderPrice", c -> price(c, vendorOf(c)));
        s.on("placeOrder", c -> {
            JsonObject u = c.user();
            JsonObject v = vendorOf(c);
            if (!"1".equals(str(v, "is_available"))) throw new Call.Fail(409, str(v, "vendor_name") + " is closed");
            JsonObject order = price(c, v);
            if (order.getAsJsonArray("sold_out_items").size() > 0) throw new Call.Fail(409, "Some products are sold out");
            String id = store.nextId();
            boolean later = "pay_later".equals(pay(c, order.get("cost_total_discounted").getAsDouble(), str(v, "vendor_name") + " order " + id));
            if (later && !(v.get("payment_types") instanceof JsonArray && v.getAsJsonArray("payment_types").contains(new JsonPrimitive("pay_on_arrival")))) {
                throw new Call.Fail(402, str(v, "vendor_name") + " takes no payment on arrival");
            }
            order.addProperty("payment_type", later ? "pay_on_arrival" : "pay_now");
            order.addProperty("payment_status", later ? "unpaid" : "paid");
            JsonObject card = later ? null : store.find("cards", "card_id", c.str("card_id"));
            order.addProperty("card_brand", card == null ? null : str(card, "brand"));
            order.addProperty("card_last4", card == null ? null : str(card, "last4"));
            for (String k : new String[] {"delivery_location", "delivery_date", "delivery_time"}) order.addProperty(k, c.str(k));
            order.addProperty("delivery_location_serving_type", c.str("serving_type"));
            order.addProperty("order_id", id);
            order.addProperty("invoice_number", "INV-" + id);
            order.addProperty("status", "pending");
            order.addProperty("status_text", "Pending");
            order.addProperty("order_date", now());
            order.addProperty("vendor_id", str(v, "id"));
            order.addProperty("vendor_name", str(v, "vendor_name"));
            order.addProperty("vendor_location", str(v, "location"));
            order.addProperty("_user", key(u));
            order.add("custom_fields", new JsonArray()); // the vendor asks for none
            return view(store.add("orders", order));
        });
        s.on("getOrderHistory", c -> {
            JsonArray out = views(store.where("orders", or -> mine(or, c.user())));
            for (JsonElement order : out) order.getAsJsonObject().addProperty("isCancellable", "pending".equals(str(order.getAsJsonObject(), "status")));
            return out;
        });
        s.on("cancelOrder", c -> {
            JsonObject order = owned(c, "orders", "order_id", c.need("order_id"));
            if (!"pending".equals(str(order, "status"))) throw new Call.Fail(409, "The order can't be cancelled now");
            order.addProperty("status", "cancelled");
            order.addProperty("status_text", "Cancelled");
            return view(order);
        });

        s.on("getTaxiStands", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject stand : store.where("taxi_stands", t -> inBuilding(t, c.building()))) {
                JsonObject row = view(stand).getAsJsonObject();
                String color = taxiColor(stand);
                if (!row.has("status")) row.addProperty("status", "active");
                row.addProperty("color", color);
                // the fifths of the taxi and people bars (TaxiInteractor draws level / 5 and people_level / 5)
                row.addProperty("level", Math.min(num(stand, "count", 0), 5));
                row.addProperty("people_level", Math.min(num(stand, "people_count", 0), 5));
                // the counts as read out (the screens add their unit: "taxis at the stand", "people waiting")
                row.addProperty("count_english", String.valueOf(num(stand, "count", 0)));
                row.addProperty("people_count_english", String.valueOf(num(stand, "people_count", 0)));
                row.addProperty("timestamp", System.currentTimeMillis());
                out.add(row);
            }
            return out;
        });
        s.on("getLoadingBays", c -> views(store.where("bays", b -> inBuilding(b, c.building()))));
        s.on("requestLoadingBay", c -> {
            JsonObject u = c.user();
            JsonObject bay = store.find("bays", "id", c.need("department_id"));
            if (bay == null) throw new Call.Fail(404, "Unknown loading bay");
            LocalDate date = LocalDate.parse(c.need("date"));
            if (date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(num(bay, "advancedBookingDays", 14)))) throw new Call.Fail(400, "Choose another date");
            String time = c.need("time");
            int taken = store.where("bay_requests", r -> str(bay, "id").equals(str(r, "bay_id")) && date.toString().equals(str(r, "date"))
                    && time.equals(str(r, "time")) && !"cancelled".equals(str(r, "status"))).size();
            if (taken >= num(bay, "maxVisits", 1)) throw new Call.Fail(409, "The bay is full at " + time);
            JsonObject request = o("id", store.nextId(), "_user", key(u), "bay_id", str(bay, "id"), "name", str(bay, "name"), "image", str(bay, "image"),
                    "date", date.toString(), "time", time, "status", "pending", "cancellationWithinHours", 2,
                    "dalviNia", view(bay), "arrivalTime", time.length() == 5 ? time + ":00" : time, "isCancellationAllowed", true);
            for (String k : new String[] {"building_id", "floor", "shop", "company", "vehicle", "registration", "comments"}) request.addProperty(k, c.str(k));
            return view(store.add("bay_requests", request));
        });
        s.on("getLoadingBay", c -> {
            JsonObject bay = store.find("bays", "id", c.need("id"));
            if (bay == null) throw new Call.Fail(404, "Unknown loading bay");
            return view(bay);
        });
        s.on("getMyBayRequests", c -> o("requests", views(store.where("bay_requests", r -> mine(r, c.user())))));
        s.on("cancelBayRequest", c -> {
            JsonObject request = owned(c, "bay_requests", "id", c.need("id"));
            request.addProperty("status", "cancelled");
            request.addProperty("isCancellationAllowed", false);
            return view(request);
        });
    }
}
