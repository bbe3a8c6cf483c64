// Part of the backend stand-in (see BackendServer): registration, user, settings, content and
// "integration" actions, each reading and changing the store.
package com.london.fenchurch.dev.server;

import static com.london.fenchurch.dev.server.Store.inBuilding;
import static com.london.fenchurch.dev.server.Store.str;
import static com.london.fenchurch.dev.server.Store.view;
import static com.london.fenchurch.dev.server.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class CoreActions {
    private static final int PIN_TRIES = 5;

    private CoreActions() {
    }

    /** Builds an object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            out.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return out;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static JsonArray set(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject map(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static boolean has(JsonArray a, String value) {
        return a.contains(new JsonPrimitive(value));
    }

    /** The raw list AppConfigRepository reads from the bare base URL: the client's countries, each served here under its own endpoint (<base><code>/). */
    static JsonArray configurations(BackendServer server) {
        JsonObject client = server.store.obj("client");
        JsonArray list = new JsonArray();
        for (JsonElement country : client.getAsJsonArray("countries")) {
            JsonObject config = country.getAsJsonObject().deepCopy();
            config.addProperty("endpoint", server.baseUrl() + str(config, "countryCode").toLowerCase() + "/");
            config.addProperty("clientids", str(client, "id"));
            list.add(config);
        }
        return list;
    }

    /** The client's country with this code; with none (the bare base URL, the client's own server) its default one. */
    static JsonObject country(Store store, String code) {
        for (JsonElement e : store.obj("client").getAsJsonArray("countries")) {
            JsonObject k = e.getAsJsonObject();
            if (code == null ? k.get("isdefault").getAsBoolean() : code.equalsIgnoreCase(str(k, "countryCode"))) return k;
        }
        return null;
    }

    static JsonObject building(Call c, String id) {
        JsonObject b = c.store.find("buildings", "id", id);
        if (b == null) throw new Call.Fail(404, "Unknown building");
        return b;
    }

    static JsonObject tenant(Call c, String id) {
        return c.store.find("tenants", "id", id);
    }

    static String fullName(JsonObject u) {
        String first = str(u, "first_name"), last = str(u, "last_name");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    static JsonObject profile(Call c, JsonObject u) {
        JsonObject t = tenant(c, str(u, "_tenant"));
        JsonObject out = new JsonObject();
        String[] keys = {"tenantid", "company", "first_name", "last_name", "name", "email", "mobile_prefix", "mobile_number",
            "disable_visitor_access", "dallanex_building_access", "gallagher_access", "can_building_toggle", "app_auth_key"};
        String[] values = {str(u, "_tenant"), t == null ? "" : str(t, "display_name"), str(u, "first_name"), str(u, "last_name"),
            fullName(u), str(u, "email"), str(u, "mobile_prefix"), str(u, "mobile_number"), "0", str(u, "acx_building_access"),
            str(u, "acx_building_access"), str(u, "can_building_toggle"), str(u, "_key")};
        for (int i = 0; i < keys.length; i++) out.addProperty(keys[i], values[i] == null ? "" : values[i]);
        return out;
    }

    /** A full URL, as the app loads it: the user's picture, else the server's default one. */
    static JsonObject avatar(BackendServer s, JsonObject u) {
        String avatar = str(u, "avatar");
        return o("image", s.baseUrl() + (avatar == null || avatar.isEmpty() ? "img/avatar.png" : avatar));
    }

    /** A user who has started registering, under the device's key or a new one. */
    static JsonObject newUser(Call c, String key) {
        JsonObject u = o("_key", key != null ? key : "key-" + UUID.randomUUID(), "first_name", "", "last_name", "", "email", "",
                "mobile_prefix", "", "mobile_number", "", "is_email_validated", "0", "is_concierge", "0",
                "is_blocked", "0", "is_tenant_rep", "0", "role", "tenant", "membershipid", "M-" + c.store.nextId(),
                "is_delivery_officer", "0", "is_test_user", "0", "acx_building_access", "0", "can_building_toggle", "1",
                "default_floor", "", "avatar", "");
        return c.store.add("users", u);
    }

    /** Checks a PIN; wrong PINs count per user and target, and the fifth locks (515). */
    static void checkPin(JsonObject user, String target, String expected, String given) {
        JsonObject tries = map(user, "_pin_tries");
        int failed = Store.num(tries, target, 0);
        if (failed >= PIN_TRIES) throw new Call.Fail(515, "Too many attempts, the account is locked");
        if (expected != null && !expected.equals(given)) {
            tries.addProperty(target, failed + 1);
            if (failed + 1 >= PIN_TRIES) throw new Call.Fail(515, "Too many attempts, the account is locked");
            throw new Call.Fail(400, "Incorrect PIN");
        }
        tries.remove(target);
        set(user, "_pins_ok").add(target);
    }

    /** Mails the user a link (relative to the base URL) that confirms the email address. */
    static JsonObject validationMail(Call c, JsonObject user) {
        String token = UUID.randomUUID().toString();
        return c.store.add("mails", o("to", str(user, "email"), "_user", str(user, "_key"), "subject", "Confirm your email",
                "link", "validate.php?token=" + token, "_token", token, "sent", now()));
    }

    /** validate.php?token=..: the link of a validation mail confirms its user's email. */
    static String confirmEmail(Store store, String token) {
        JsonObject mail = store.find("mails", "_token", token);
        JsonObject user = mail == null ? null : store.userByKey(str(mail, "_user"));
        if (user == null || !str(mail, "to").equals(str(user, "email"))) return "This link is no longer valid.";
        user.addProperty("is_email_validated", "1");
        return "Thank you, " + str(user, "email") + " is confirmed.";
    }

    static int unreadNotices(Call c, JsonObject u, String building) {
        JsonArray read = set(u, "_read_notices");
        int n = 0;
        for (JsonObject notice : notices(c, u, building)) if (!has(read, str(notice, "id"))) n++;
        return n;
    }

    static List<JsonObject> notices(Call c, JsonObject u, String building) {
        String tenant = str(u, "_tenant");
        return c.store.where("notices", n -> inBuilding(n, building) && (str(n, "_tenant") == null || str(n, "_tenant").equals(tenant)));
    }

    static void register(BackendServer s) {
        Store store = s.store;

        // registration ------------------------------------------------------------------------
        s.on("getClientBuildings", c -> {
            JsonObject u = c.userOrNull();
            if (u == null) u = newUser(c, c.str("userkey"));
            c.top.addProperty("app_auth_key", str(u, "_key"));
            // the country's buildings (the app names its country by the endpoint it calls); with the
            // device's location, the nearest building's state and building come first
            String country = str(country(store, c.country), "name");
            List<JsonObject> buildings = store.where("buildings", b -> country.equals(str(b, "country")));
            Map<String, JsonArray> states = c.str("latitude") == null ? new TreeMap<>() : new LinkedHashMap<>();
            if (c.str("latitude") != null) {
                double lat = c.dbl("latitude"), lng = c.dbl("longitude");
                buildings.sort(Comparator.comparingDouble(b -> Math.hypot(Double.parseDouble(str(b, "geo_lat")) - lat, Double.parseDouble(str(b, "geo_lng")) - lng)));
            }
            for (JsonObject b : buildings) {
                states.computeIfAbsent(str(b, "state"), k -> new JsonArray()).add(o("id", str(b, "id"),
                        "building_name", str(b, "building_name"), "state", str(b, "state"), "country", str(b, "country"),
                        "pin_enabled", b.get("pin_enabled")));
            }
            JsonObject data = new JsonObject();
            states.forEach(data::add);
            return data;
        });
        s.on("getClientTheme", c -> {
            JsonObject theme = store.obj("theme").deepCopy();
            JsonObject b = store.find("buildings", "id", c.str("buildingid"));
            if (b != null && b.has("_theme")) b.getAsJsonObject("_theme").entrySet().forEach(e -> theme.add(e.getKey(), e.getValue()));
            return theme;
        });
        s.on("getWalkthrough", c -> o("steps", view(store.obj("client").get("walkthrough"))));
        s.on("getBuildingData", c -> {
            JsonObject b = building(c, c.need("buildingid"));
            String id = str(b, "id");
            JsonObject u = c.userOrNull();
            JsonObject building = view(b).getAsJsonObject();
            building.add("country_prefix_list", view(store.list("country_prefixes")));
            JsonObject policy = view(store.obj("policies")).getAsJsonObject();
            JsonObject accepted = u == null ? new JsonObject() : map(u, "policies");
            for (Map.Entry<String, JsonElement> e : policy.entrySet()) {
                String status = str(accepted, str(e.getValue().getAsJsonObject(), "id"));
                e.getValue().getAsJsonObject().addProperty("status", status == null ? "pending" : status);
            }
            building.add("policy", policy);
            JsonArray vendors = new JsonArray();
            for (JsonObject v : store.where("vendors", v -> id.equals(str(v, "buildingid")))) {
                JsonObject details = view(v).getAsJsonObject();
                details.remove("menu");
                if (details.has("policy")) { // the user's answer, as for the building's policies
                    JsonObject vendorPolicy = details.getAsJsonObject("policy");
                    String status = str(accepted, str(vendorPolicy, "id"));
                    vendorPolicy.addProperty("status", status == null ? "pending" : status);
                }
                vendors.add(o("details", details));
            }
            JsonObject visitor = null;
            JsonArray tenants = new JsonArray();
            for (JsonObject t : store.where("tenants", t -> id.equals(str(t, "_building")))) {
                // the visitor tenant is one of the tenants too: the app looks its name up among them
                if (t.has("_visitor")) visitor = o("id", str(t, "id"), "name", str(t, "name"));
                // the app matches an email's part from its "@" against these
                JsonObject tenant = view(t).getAsJsonObject();
                JsonArray domains = new JsonArray();
                for (JsonElement d : t.getAsJsonArray("domains")) domains.add("@" + d.getAsString());
                tenant.add("domains", domains);
                tenants.add(tenant);
            }
            JsonObject data = o("building", building, "tenants", tenants, "vendor_serving_types", view(store.obj("vendor_serving_types")),
                    "vendors", vendors, "user_profile", u == null ? profile(c, new JsonObject()) : profile(c, u),
                    "building_access", b.has("building_access") ? b.get("building_access") : new JsonObject(),
                    "client_configuration", view(store.obj("client_configuration")),
                    "unread_notice", String.valueOf(u == null ? 0 : unreadNotices(c, u, id)));
            if (visitor != null) data.add("visitor_tenant", visitor);
            return data;
        });
        s.on("validateBuildingPin", c -> {
            JsonObject b = building(c, c.need("buildingid"));
            checkPin(c.user(), "b:" + str(b, "id"), str(b, "_pin"), c.str("pin"));
            return new JsonObject();
        });
        s.on("validateTenantPin", c -> {
            JsonObject t = tenant(c, c.need("tenantid"));
            if (t == null || !c.need("buildingid").equals(str(t, "_building"))) throw new Call.Fail(404, "Unknown tenant");
            checkPin(c.user(), "t:" + str(t, "id"), str(t, "_pin"), c.str("pin"));
            return new JsonObject();
        });
        s.on("setAppUser", c -> {
            JsonObject u = c.user();
            JsonObject b = building(c, c.need("buildingid"));
            JsonArray ok = set(u, "_pins_ok");
            if (b.get("pin_enabled").getAsBoolean() && !has(ok, "b:" + str(b, "id"))) throw new Call.Fail(403, "Enter the building PIN first");
            JsonObject t = tenant(c, c.str("tenantid"));
            if (c.str("tenantid") != null && (t == null || !str(b, "id").equals(str(t, "_building")))) throw new Call.Fail(404, "Unknown tenant");
            if (t != null && t.get("pin_enabled").getAsBoolean() && !has(ok, "t:" + str(t, "id"))) throw new Call.Fail(403, "Enter the tenancy PIN first");
            String email = c.need("email_address").trim().toLowerCase();
            JsonObject owner = store.find("users", "email", email);
            JsonObject target = u;
            if (owner != null && owner != u) {
                // this device signs in to the account that already has the email
                target = owner;
                store.remove("users", u);
                c.statusCode = 1002;
            }
            boolean newEmail = !email.equals(str(target, "email"));
            if (newEmail) {
                String domain = email.substring(email.indexOf('@') + 1);
                boolean known = t != null && has(t.getAsJsonArray("domains"), domain);
                target.addProperty("is_email_validated", known ? "1" : "0");
            }
            for (String k : new String[] {"first_name", "last_name", "mobile_prefix", "mobile_number", "device_token", "user_notification"}) {
                if (c.str(k) != null) target.addProperty(k, c.str(k));
            }
            target.addProperty("email", email);
            if (newEmail && "0".equals(str(target, "is_email_validated"))) validationMail(c, target);
            target.addProperty("_building", str(b, "id"));
            if (t != null) target.addProperty("_tenant", str(t, "id"));
            c.message = c.statusCode == 1002 ? "Welcome back" : "User saved";
            return o("user_profile", profile(c, target));
        });
        s.on("getEmailValidationStatus", c -> {
            JsonObject u = c.user();
            JsonObject b = store.find("buildings", "id", str(u, "_building"));
            c.message = str(u, "email") + ("1".equals(str(u, "is_email_validated")) ? " is confirmed." : " is not confirmed yet: open the link in the email we sent.");
            return o("isEmailValidated", str(u, "is_email_validated"), "userEmail", str(u, "email"),
                    "buildingReceptionEmail", b == null ? "" : str(b, "reception_email"));
        });
        s.on("resendEmailValidation", c -> {
            JsonObject u = c.user();
            if ("1".equals(str(u, "is_email_validated"))) throw new Call.Fail(409, "Your email is already confirmed");
            if (c.str("email_address") != null) u.addProperty("email", c.str("email_address").trim().toLowerCase()); // the address the dialog shows
            JsonObject mail = validationMail(c, u);
            c.message = "A new confirmation link was sent to " + str(mail, "to") + ".";
            return o("to", str(mail, "to"), "sent", str(mail, "sent"));
        });
        s.on("getUserRoles", c -> {
            JsonObject u = c.user();
            JsonArray roles = new JsonArray();
            for (String k : new String[] {"is_concierge", "is_blocked", "is_tenant_rep", "role", "membershipid", "is_delivery_officer", "is_test_user", "acx_building_access"}) {
                roles.add(o(k, str(u, k)));
            }
            return roles;
        });
        s.on("deleteMyAccount", c -> {
            JsonObject u = c.user();
            store.remove("users", u);
            return o("deleted", str(u, "email"));
        });

        // app shell -----------------------------------------------------------------------------
        s.on("getAppMenu", c -> {
            String building = c.building();
            JsonArray menu = new JsonArray();
            for (JsonObject m : store.where("menu", m -> inBuilding(m, building))) {
                JsonObject item = view(m).getAsJsonObject();
                if (!item.has("params")) item.add("params", new JsonObject());
                if (!item.has("is_hidden")) item.addProperty("is_hidden", 0);
                menu.add(item);
            }
            return o("appmenu", menu);
        });
        s.on("getHomeV3", c -> {
            String building = c.building();
            JsonArray news = new JsonArray();
            for (JsonObject n : store.where("news", n -> inBuilding(n, building))) {
                news.add(o("id", str(n, "id"), "title", str(n, "title"), "date", str(n, "date"), "image", str(n, "image"),
                        "item_category", "news", "type", "news", "category_heading", "News", "link_to", "latest_news"));
            }
            JsonArray events = new JsonArray();
            for (JsonObject e : store.where("events", e -> inBuilding(e, building))) {
                JsonObject first = e.getAsJsonArray("sessions").get(0).getAsJsonObject();
                events.add(o("id", str(e, "id"), "title", str(e, "title"), "date", str(first, "date"), "image", str(e, "image"),
                        "item_category", "event", "type", "event", "EventType", str(e, "category"), "category_heading", "Events", "link_to", "event_and_classes"));
            }
            JsonArray whatson = new JsonArray();
            whatson.add(news);
            whatson.add(events);
            JsonArray banners = new JsonArray();
            for (JsonObject b : store.where("banners", b -> inBuilding(b, building))) {
                JsonObject banner = view(b).getAsJsonObject();
                banner.addProperty("image", s.baseUrl() + str(b, "image"));
                JsonObject link = b.has("_link") ? b.getAsJsonObject("_link").deepCopy() : null;
                if (link != null) {
                    JsonObject menu = store.find("menu", "action", str(link, "action"));
                    if (menu != null) link.add("menu", view(menu));
                    banner.add("link", link);
                }
                banners.add(banner);
            }
            return o("banners", banners, "whatson", whatson);
        });
        s.on("setNotificationsKey", c -> {
            c.user().addProperty("_push_token", c.need("firebase_token"));
            return new JsonPrimitive("saved");
        });
        s.on("setPolicyAcceptance", c -> {
            JsonObject accepted = map(c.user(), "policies");
            for (JsonElement e : c.arr("policy")) accepted.add(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().get("status"));
            return new JsonPrimitive("saved");
        });
        s.on("putAnalyticsEvents", c -> {
            for (JsonElement e : c.arr("events")) store.add("analytics", o("event", e, "_user", c.token));
            return o("stored", store.list("analytics").size());
        });
        s.on("uploadFile", c -> {
            JsonArray files = new JsonArray();
            String[] parts = c.body.split("filename=\"");
            for (int i = 1; i < parts.length; i++) {
                String name = parts[i].substring(0, Math.max(0, parts[i].indexOf('"')));
                files.add(view(store.add("files", o("id", Long.parseLong(store.nextId()), "name", name, "_user", str(c.user(), "_key")))));
            }
            return o("files", files);
        });

        // user settings ---------------------------------------------------------------------------
        s.on("getTenancyChange", c -> {
            JsonArray buildings = new JsonArray();
            for (JsonElement e : store.list("buildings")) {
                String id = str(e.getAsJsonObject(), "id");
                JsonArray tenants = new JsonArray();
                for (JsonObject t : store.where("tenants", t -> id.equals(str(t, "_building")) && !t.has("_visitor"))) {
                    tenants.add(o("id", str(t, "id"), "tenant_name", str(t, "name"), "display_name", str(t, "display_name")));
                }
                buildings.add(o("id", id, "building_name", str(e.getAsJsonObject(), "building_name"), "tenants", tenants));
            }
            JsonArray clients = new JsonArray();
            clients.add(o("name", str(store.obj("client"), "name"), "buildings", buildings));
            return clients;
        });
        s.on("setTenancyChange", c -> {
            JsonObject u = c.user();
            JsonObject t = tenant(c, c.need("tenantid"));
            if (t == null) throw new Call.Fail(404, "Unknown tenant");
            if (t.get("pin_enabled").getAsBoolean() && !has(set(u, "_pins_ok"), "t:" + str(t, "id"))) throw new Call.Fail(403, "Enter the tenancy PIN first");
            u.addProperty("_tenant", str(t, "id"));
            u.addProperty("_building", str(t, "_building"));
            return new JsonPrimitive("saved");
        });
        s.on("updateUserSetting", c -> {
            JsonObject u = c.user();
            String setting = c.need("setting");
            map(u, "settings").add(setting, c.p.get("value"));
            if ("default_floor".equals(setting)) u.addProperty("default_floor", c.str("value"));
            if ("dallanex".equals(setting)) u.addProperty("acx_building_access", "true".equals(c.str("value")) ? "1" : "0");
            return null; // no data: the app reads the reply as Void
        });
        s.on("getAppUserFloors", c -> {
            JsonObject u = c.user();
            String building = c.building();
            return o("floors", views(store.where("floors", f -> inBuilding(f, building))), "default_floor", str(u, "default_floor"));
        });
        s.on("getInterestGroups", c -> {
            JsonArray mine = set(c.user(), "interest_groups");
            JsonArray groups = new JsonArray();
            for (JsonElement g : store.list("interest_groups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement child : group.getAsJsonArray("children")) {
                    child.getAsJsonObject().addProperty("is_selected", has(mine, str(child.getAsJsonObject(), "id")));
                }
                groups.add(group);
            }
            return o("groups", groups);
        });
        s.on("subscribeToInterestGroup", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : c.arr("interest_group_ids")) ids.add(e.getAsString());
            c.user().add("interest_groups", ids);
            return null; // no data: the app reads the reply as Void
        });
        s.on("update_avatar", c -> {
            JsonObject u = c.user();
            String photo = c.str("photo"); // "" takes the picture away
            u.addProperty("avatar", photo == null || photo.isEmpty() ? "" : "avatars/" + str(u, "membershipid") + ".jpg");
            u.addProperty("_avatar_data", photo == null ? "" : photo);
            return avatar(s, u);
        });
        s.on("get_avatar", c -> avatar(s, c.user()));
        s.on("getQrCode", c -> {
            JsonObject u = c.user();
            if (c.str("refresh") != null || str(u, "_qr") == null) u.addProperty("_qr", str(u, "membershipid") + "-" + UUID.randomUUID().toString().substring(0, 8));
            return new JsonPrimitive(str(u, "_qr"));
        });
        s.on("getPin", c -> {
            // a new PIN for the purpose, sent to the user's email
            JsonObject u = c.user();
            String purpose = c.need("purpose"), pin = String.format("%06d", (int) (Math.random() * 1_000_000));
            map(u, "_pins").addProperty(purpose, pin);
            map(u, "_pin_tries").remove("p:" + purpose);
            store.add("mails", o("to", str(u, "email"), "_user", str(u, "_key"), "subject", "Your " + purpose + " PIN", "_pin", pin, "sent", now()));
            return o("purpose", purpose, "success", true);
        });
        s.on("validatePin", c -> {
            JsonObject u = c.user();
            String purpose = c.need("purpose"), expected = str(map(u, "_pins"), purpose);
            if (expected == null) return o("purpose", purpose, "valid", false);
            try {
                checkPin(u, "p:" + purpose, expected, c.str("pin"));
            } catch (Call.Fail wrong) {
                if (wrong.code != 400) throw wrong;
                return o("purpose", purpose, "valid", false);
            }
            return o("purpose", purpose, "valid", true);
        });
        s.on("proxyIsUser", c -> {
            JsonObject u = c.user();
            return o("is_user", "1".equals(str(u, "acx_building_access")), "token", "",
                    "requests", views(store.where("access_help", h -> str(u, "_key").equals(str(h, "_user")))));
        });
        s.on("requestBuildingAccessHelp", c -> {
            JsonObject help = store.add("access_help", o("id", store.nextId(), "_user", str(c.user(), "_key"), "comment", c.str("comment"),
                    "error_code", c.str("error_code"), "error_message", c.str("error_message"), "id_array", map(c.p, "id_array"), "created", now()));
            return view(help);
        });

        // content -------------------------------------------------------------------------------------
        s.on("news", c -> {
            String building = c.building(), id = c.str("itemid"), category = c.str("category");
            List<JsonObject> news = store.where("news", n -> inBuilding(n, building) && (id == null || id.equals(str(n, "id")))
                    && (category == null || category.equals(str(n, "_category"))));
            return o("headertext", "Latest news", "articles", views(news));
        });
        s.on("read_news", c -> {
            JsonObject n = store.find("news", "id", c.need("newsid"));
            if (n == null) throw new Call.Fail(404, "Unknown article");
            n.addProperty("viewcount", String.valueOf(Store.num(n, "viewcount", 0) + 1));
            return o("viewcount", str(n, "viewcount"));
        });
        s.on("noticeboard", c -> {
            JsonObject u = c.user();
            String id = c.str("notice_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : notices(c, u, c.building())) if (id == null || id.equals(str(n, "id"))) list.add(n);
            return o("title", "Noticeboard", "headertext", unreadNotices(c, u, c.building()) + " unread", "notices", views(list));
        });
        s.on("notice_read", c -> {
            JsonObject u = c.user();
            String id = c.str("notice_id");
            for (JsonObject n : notices(c, u, c.building())) {
                if ((id == null || id.equals(str(n, "id"))) && !has(set(u, "_read_notices"), str(n, "id"))) set(u, "_read_notices").add(str(n, "id"));
            }
            return o("unread_notice", String.valueOf(unreadNotices(c, u, c.building())));
        });
        s.on("getLibrary", c -> {
            JsonObject u = c.user();
            String building = c.building(), tenant = str(u, "_tenant");
            JsonObject mine = new JsonObject(), ours = new JsonObject();
            int mineTotal = 0, oursTotal = 0;
            for (JsonObject d : store.where("documents", d -> inBuilding(d, building))) {
                boolean forTenant = str(d, "_tenant") != null;
                if (forTenant && !str(d, "_tenant").equals(tenant)) continue;
                set(forTenant ? ours : mine, str(d, "_category")).add(view(d));
                if (forTenant) oursTotal++;
                else mineTotal++;
            }
            JsonObject b = store.find("buildings", "id", building);
            JsonObject t = tenant(c, tenant);
            return o("title", "Documents",
                    "building", o("name", str(b, "building_name"), "title", "Building documents", "total", String.valueOf(mineTotal), "documents", mine),
                    "tenant", o("name", t == null ? "" : str(t, "display_name"), "title", "Tenant documents", "total", String.valueOf(oursTotal), "documents", ours));
        });
        s.on("buildinginfo", c -> {
            JsonObject b = building(c, c.building());
            String id = str(b, "id");
            JsonArray directory = new JsonArray();
            for (JsonObject t : store.where("tenants", t -> id.equals(str(t, "_building")) && !t.has("_visitor"))) {
                directory.add(o("id", str(t, "id"), "name", str(t, "display_name"), "floor", str(t, "floor"), "image", "", "website", "",
                        "contacts", o("contact_name", "", "contact_email", "", "contact_phone", "")));
            }
            JsonArray tabs = new JsonArray();
            for (String tab : new String[] {"Directory", "Map", "Contacts", "Amenities", "Floor_Plans"}) tabs.add(tab);
            JsonArray gallery = new JsonArray();
            if (b.has("_gallery")) for (JsonElement g : b.getAsJsonArray("_gallery")) {
                gallery.add(o("name", str(g.getAsJsonObject(), "name"), "url", s.baseUrl() + str(g.getAsJsonObject(), "url")));
            }
            JsonObject page = o("Directory", o("title", "Directory", "overview", str(b, "overview"), "highlights", str(b, "highlights"), "display_directory", directory),
                    "Map", o("title", "Map", "lat", str(b, "geo_lat"), "lng", str(b, "geo_lng"), "address", str(b, "address"), "city", str(b, "city"), "country", str(b, "country")),
                    "Contacts", o("title", "Contacts", "keycontacts", views(store.where("key_contacts", k -> inBuilding(k, id))),
                            "Leasing", o("lease_contact_photo", "", "lease_contact_email", str(b, "lease_contact_email"),
                                    "lease_contact_phone", str(b, "lease_contact_phone"), "lease_contact_name", str(b, "lease_contact_name"))),
                    "Amenities", o("title", "Gallery", "images", gallery), "Floor_Plans", o("title", "Floor plans"));
            return o("building_name", str(b, "building_name"), "banner_image", str(b, "hero_image_url"), "title", "Building info", "tabs_to_display", tabs, "page", page);
        });
        s.on("feedbackCategory", c -> view(store.list("feedback_categories")));
        s.on("getITServiceCategory", c -> view(store.obj("it_categories")));
        s.on("feedback_request", c -> {
            JsonObject category = store.find("feedback_categories", "id", c.need("categoryid"));
            if (category == null) throw new Call.Fail(404, "Unknown category");
            c.message = "Thank you, your feedback on " + str(category, "title") + " has been sent.";
            return view(store.add("feedback", o("id", store.nextId(), "_user", str(c.user(), "_key"), "category", str(category, "title"),
                    "feedback", c.need("feedback"), "created", now())));
        });
        s.on("putITService", c -> {
            if (!store.obj("it_categories").has(c.need("service_category"))) throw new Call.Fail(404, "Unknown category");
            c.message = "Your IT request (" + c.str("service_category") + (c.str("service_sub_category") == null ? "" : ", " + c.str("service_sub_category")) + ") has been sent.";
            return view(store.add("it_requests", o("id", store.nextId(), "_user", str(c.user(), "_key"), "category", c.str("service_category"),
                    "sub_category", c.str("service_sub_category"), "message", c.need("service_message"), "delivery_address", c.str("delivery_address"), "created", now())));
        });
        s.on("putTenantDetailslog", c -> view(store.add("directory_log", o("tenantid", c.need("tenantid"), "buildingid", c.building(),
                "_user", str(c.user(), "_key"), "created", now()))));
        s.on("urlRedirect", c -> {
            String url = str(store.obj("url_redirects"), c.need("location"));
            if (url == null) throw new Call.Fail(404, "Unknown location");
            return o("webview_url", url + "?userkey=" + str(c.user(), "_key"));
        });
        s.on("getPolls", c -> {
            JsonObject u = c.user();
            JsonArray polls = new JsonArray();
            // a poll the user answered or dismissed ("Maybe later") is not asked again: the app shows the first one given
            for (JsonObject poll : store.where("polls", p -> inBuilding(p, c.building()) && !has(set(u, "_polls"), str(p, "id")))) {
                JsonObject out = view(poll).getAsJsonObject();
                out.addProperty("hasAnswered", has(set(u, "_polls"), str(poll, "id")));
                polls.add(out);
            }
            JsonArray csat = new JsonArray();
            for (JsonObject q : store.where("csat", q -> inBuilding(q, c.building()))) {
                if (store.where("csat_answers", a -> str(q, "id").equals(str(a, "id")) && str(u, "_key").equals(str(a, "_user"))).isEmpty()) csat.add(view(q));
            }
            return o("polls", polls, "csat", csat);
        });
        s.on("putPollAnswers", c -> {
            JsonObject u = c.user();
            JsonObject poll = store.find("polls", "id", c.need("poll_id"));
            if (poll == null) throw new Call.Fail(404, "Unknown poll");
            if (has(set(u, "_polls"), str(poll, "id"))) throw new Call.Fail(409, "You have already answered");
            set(u, "_polls").add(str(poll, "id"));
            JsonObject votes = map(poll, "_votes");
            JsonArray chosen = c.arr("answers");
            if (!"true".equals(c.str("dismiss")) && !"1".equals(c.str("dismiss"))) {
                for (JsonElement a : chosen) { // answer ids, or the answers themselves as the app sends them
                    String id = a.isJsonObject() ? str(a.getAsJsonObject(), "id") : a.getAsString();
                    votes.addProperty(id, Store.num(votes, id, 0) + 1);
                }
            }
            JsonArray ids = new JsonArray(), labels = new JsonArray(), counts = new JsonArray();
            for (JsonElement a : poll.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                ids.add(answer.get("id"));
                labels.add(answer.get("title"));
                counts.add(Store.num(votes, str(answer, "id"), 0));
            }
            return o("id", ids, "labels", labels, "datasets", singleton(o("label", "By Count", "data", counts)));
        });
        s.on("dismissCsat", c -> {
            JsonObject csat = csatOf(c);
            csat.addProperty("dismissed_count", Store.num(csat, "dismissed_count", 0) + 1);
            csat.addProperty("dismissed_at", now());
            return view(csat);
        });
        s.on("putCsatPollAnswer", c -> {
            JsonObject csat = csatOf(c);
            csat.addProperty("rating", c.need("rating"));
            csat.addProperty("comment", c.str("comment"));
            csat.addProperty("completed_at", now());
            csat.addProperty("thank_you_message", "Thank you for your feedback");
            return view(csat);
        });

        // integrations ("integration" + handler) ---------------------------------------------------
        s.on("integration:get_form_variables", c -> {
            JsonObject u = c.user();
            List<JsonObject> list = store.where("tenants", t -> inBuilding(t, c.building()) && !t.has("_visitor"));
            list.sort(Comparator.comparing(t -> !str(t, "id").equals(str(u, "_tenant"))));
            JsonArray tenants = new JsonArray();
            for (JsonObject t : list) {
                tenants.add(o("tenant_name", str(t, "display_name"), "tenant_hash", "T" + str(t, "id"), "response_tenantid", str(t, "id")));
            }
            return o("tenant_list", tenants, "ignore_service_charges", "0", "tsr_email_only_url", "", "tsr_email_only_label", "",
                    "category_list", view(store.obj("tsr_categories")));
        });
        s.on("integration:send_tsr", c -> {
            JsonObject u = c.user();
            JsonObject t = tenant(c, c.need("remote_tenancyid"));
            if (t == null) throw new Call.Fail(404, "Unknown tenant");
            String[] names = tsrCategory(c, c.str("categoryid"), c.str("subcategoryid"));
            String id = store.nextId();
            JsonObject tsr = o("tsr_id", id, "tsr_status", "Open", "tsr_status_last_updated", now(), "tenant", str(t, "display_name"),
                    "suite", "Floor " + str(t, "floor"), "requested_by", fullName(u), "phone", str(u, "mobile_number"), "email", str(u, "email"),
                    "fault", names[1], "more_info", c.str("description"), "type", c.str("job_type"), "job_detail", c.str("description"),
                    "customer_reference", "TSR-" + id, "category", names[0], "tenantcharge", c.str("istenantrecharge"),
                    "photo", c.str("photo") == null ? "" : "tsr/" + id + ".jpg", "requires_nps", "1");
            tsr.addProperty("_building", c.building());
            tsr.addProperty("_tenant", str(t, "id"));
            store.add("tsrs", tsr);
            return o("tsr_id", id);
        });
        s.on("integration:fetch_tsrs", c -> {
            JsonObject u = c.user();
            JsonObject byStatus = new JsonObject();
            for (JsonObject tsr : store.where("tsrs", t -> inBuilding(t, c.building()) && str(u, "_tenant") != null && str(u, "_tenant").equals(str(t, "_tenant")))) {
                set(byStatus, str(tsr, "tsr_status")).add(o("tsr", view(tsr)));
            }
            return byStatus;
        });
        s.on("integration:get_nps_reasons", c -> view(store.obj("nps_reasons")));
        s.on("integration:submit_nps", c -> {
            JsonObject tsr = store.find("tsrs", "tsr_id", c.need("tsr_id"));
            if (tsr == null) throw new Call.Fail(404, "Unknown request");
            if (!"1".equals(str(tsr, "requires_nps"))) throw new Call.Fail(409, "Feedback already given");
            tsr.addProperty("requires_nps", "0");
            tsr.addProperty("_nps_score", c.num("nps_score", 0));
            tsr.addProperty("_nps_comments", c.str("comments"));
            return o("tsr_id", str(tsr, "tsr_id"));
        });
        s.on("getFloorplan", c -> floorplans(s, c));
        // FloorPlanRepository asks under this name, ComfyRepository under getFloorplan.
        s.on("getFloorPlans", c -> floorplans(s, c));
        s.on("integration:setLocation", c -> {
            JsonObject u = c.user();
            JsonObject b = building(c, str(u, "_building")); // the comfort integration's targetid is the user's tenant
            JsonObject location = o("locationId", c.need("floorName") + ":" + c.str("x") + "," + c.str("y"), "buildingFullname", str(b, "building_name"),
                    "buildingShortname", str(b, "id"), "floorName", c.str("floorName"), "locationVisname", c.str("floorName") + " desk", "lockoutEnd", "");
            u.add("_comfy_location", location);
            return location;
        });
        s.on("integration:setUserLocationRequest", c -> {
            JsonObject u = c.user();
            store.add("comfort_requests", o("_user", str(u, "_key"), "floorName", c.need("floorName"), "x", c.str("x"), "y", c.str("y"),
                    "command", c.need("command"), "created", now()));
            c.message = "comfy".equals(c.str("command")) ? "You told us " + c.str("floorName") + " is comfortable."
                    : "You asked for " + c.str("floorName") + " to be made " + ("warm".equals(c.str("command")) ? "warmer." : "cooler.");
            return new JsonObject();
        });
        s.on("integration:getLedger", c -> {
            JsonObject u = c.user();
            double balance = 0;
            JsonArray details = new JsonArray();
            for (JsonObject charge : store.where("charges", ch -> str(u, "_key").equals(str(ch, "_user")))) {
                balance -= charge.get("amount").getAsDouble();
                // the charge's day (yyyy-MM-dd): the app heads and groups the entries by it
                details.add(o("date", str(charge, "date").substring(0, 10), "account", str(charge, "description"), "debit", String.format("%.2f", charge.get("amount").getAsDouble()), "credit", "0.00",
                        "title", str(charge, "description"), "reference", "CH-" + str(charge, "id"), "description", ""));
            }
            return o("display_id", str(u, "membershipid"), "topup_service", 1, "balance_float", balance, "ledger_period", 30, "details", details);
        });
    }

    /** The building's floor plans, their images ("img/...") as full URLs of this server. */
    static JsonArray floorplans(BackendServer s, Call c) {
        JsonArray plans = views(s.store.where("floorplans", f -> inBuilding(f, c.building())));
        for (JsonElement p : plans) {
            for (String key : new String[] {"image", "imageurl"}) {
                String image = str(p.getAsJsonObject(), key);
                if (image != null && image.startsWith("img/")) p.getAsJsonObject().addProperty(key, s.baseUrl() + image);
            }
        }
        return plans;
    }

    static JsonArray singleton(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static JsonObject csatOf(Call c) {
        JsonObject u = c.user();
        String id = c.need("id");
        if (c.store.find("csat", "id", id) == null) throw new Call.Fail(404, "Unknown survey");
        for (JsonObject a : c.store.where("csat_answers", a -> id.equals(str(a, "id")) && str(u, "_key").equals(str(a, "_user")))) return a;
        return c.store.add("csat_answers", o("id", id, "_user", str(u, "_key")));
    }

    static String[] tsrCategory(Call c, String categoryId, String subId) {
        for (Map.Entry<String, JsonElement> kind : c.store.obj("tsr_categories").entrySet()) {
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                JsonObject cat = e.getAsJsonObject();
                if (!String.valueOf(categoryId).equals(str(cat, "categoryID"))) continue;
                for (JsonElement sub : cat.getAsJsonArray("listOfSubCategory")) {
                    if (String.valueOf(subId).equals(str(sub.getAsJsonObject(), "subCategoryID"))) {
                        return new String[] {str(cat, "categoryName"), str(sub.getAsJsonObject(), "subCategoryName")};
                    }
                }
            }
        }
        throw new Call.Fail(404, "Unknown category");
    }

    static String today() {
        return LocalDate.now().toString();
    }
}
