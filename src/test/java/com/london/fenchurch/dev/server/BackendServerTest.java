package com.london.fenchurch.dev.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Base64;
import java.util.Collections;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** What one request writes to the backend stand-in, a later request reads (plain HTTP, as the app sends it). */
public class BackendServerTest {
    /**
     * Started once before the class and stopped after it, so what earlier tests wrote stays in the
     * server for later ones.
     */
    private static BackendServer server;
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The static approval switch is reset so a test that left it on cannot affect later use of
        // the provider.
        CardProvider.approveCharges(false);
        server.stop();
    }

    /** GET with the raw JSON in the query, as ApiManager and BaseRequest build the URL. */
    private static JsonObject get(String token, String payload) throws Exception {
        // The payload is appended with no encoding of its own. get builds on the base URL system
        // property, while post joins server.baseUrl() with its own slash.
        return send(new Request.Builder().url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload=" + payload), token);
    }

    /** POST with the form field "payload", as the Volley POST calls send it. */
    private static JsonObject post(String token, String payload) throws Exception {
        return send(new Request.Builder().url(server.baseUrl() + "/api.php?").post(new FormBody.Builder().add("payload", payload).build()), token);
    }

    private static JsonObject send(Request.Builder request, String token) throws Exception {
        // A null token sends no Authorization header, matching the app before it has any key.
        if (token != null) request.header("Authorization", token);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // Every body is parsed as a JSON object whatever its HTTP status, so error replies
            // reach assertError already parsed.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonElement ok(JsonObject reply) {
        // The whole reply is the assertion message, so a failing call shows what the server
        // answered.
        assertEquals(reply.toString(), "success", reply.get("status").getAsString());
        return reply.get("data");
    }

    /**
     * data needs an object and list needs an array; the wrong shape throws from Gson.
     */
    private static JsonObject data(JsonObject reply) {
        return ok(reply).getAsJsonObject();
    }

    private static JsonArray list(JsonObject reply) {
        return ok(reply).getAsJsonArray();
    }

    /**
     * Errors are judged by the body's status and numeric status_code, never by the HTTP status.
     */
    private static void assertError(int code, JsonObject reply) {
        assertEquals(reply.toString(), "error", reply.get("status").getAsString());
        assertEquals(code, reply.get("status_code").getAsInt());
    }

    /** A card saved for the user as the app's card SDK saves one: a set-up the backend starts, confirmed with the provider, which a test approves. */
    public static String savedCard(String user, String number) throws Exception {
        // The set-up is started with the user's key as token. Its id and the provider's secret
        // feed the confirm call below.
        JsonObject setup = data(send(new Request.Builder().url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php")
                .post(new FormBody.Builder().add("payload", "{\"action\":\"setupPaymentMethod\"}").build()), user));
        // The confirm goes over https to the provider host named by a system property, with the
        // set-up id behind a fixed prefix.
        Request confirm = new Request.Builder().url("https://" + System.getProperty(CardProvider.HOST_SETTING) + "/v1/setup_intents/seti_" + setup.get("id").getAsString() + "/confirm")
                .post(new FormBody.Builder().add("client_secret", setup.getAsJsonObject("provider_details").get("secret").getAsString())
                        .add("payment_method_data[card][number]", number).add("payment_method_data[card][exp_month]", "12")
                        .add("payment_method_data[card][exp_year]", "2030").build()).build();
        // Approval is on only around the confirm, and finally turns it off even if the call fails.
        // Later charges stay unapproved until a test approves them.
        CardProvider.approveCharges(true);
        try (Response response = new OkHttpClient().newCall(confirm).execute()) {
            // The payment method id carries a three-character prefix, which substring(3) strips to
            // give the card id that bookings take.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("payment_method").get("id").getAsString().substring(3);
        } finally {
            CardProvider.approveCharges(false);
        }
    }

    /** A new user registered in building 1 with tenant 10, as the registration screens do it. */
    private static String newUser(String email) throws Exception {
        // A getClientBuildings call without a key hands out a fresh app_auth_key at the top level
        // of the reply, and that key becomes the new user's token.
        String key = get(null, "{\"action\":\"getClientBuildings\",\"userkey\":\"\"}").get("app_auth_key").getAsString();
        // Every user made here shares building 1 and tenant 10, the ids the later tests' bookings
        // and lists use.
        data(post(key, "{\"action\":\"setAppUser\",\"first_name\":\"Sam\",\"last_name\":\"Lee\",\"email_address\":\"" + email
                + "\",\"mobile_prefix\":\"+44\",\"mobile_number\":\"7700900123\",\"tenantid\":\"10\",\"buildingid\":\"1\",\"device_type\":\"android\"}"));
        return key;
    }

    @Test
    public void registrationChecksPinsAndLaterReadsShowTheNewUser() throws Exception {
        JsonObject client = get(null, "{\"action\":\"getClientBuildings\",\"clientid\":\"fenchurch\"}");
        String key = client.get("app_auth_key").getAsString();
        // The second building listed under the default country must report that it needs a PIN.
        assertTrue(data(client).getAsJsonArray("London").get(1).getAsJsonObject().get("pin_enabled").getAsBoolean());
        assertEquals(Collections.singleton("London"), data(client).keySet()); // the bare base URL is the default country's
        // each country of the configuration list answers under its endpoint with its own states and buildings
        String france = JsonParser.parseString(HTTP.newCall(new Request.Builder().url(server.baseUrl()).build()).execute().body().string())
                .getAsJsonArray().get(1).getAsJsonObject().get("endpoint").getAsString();
        // The endpoint comes from the second entry of the country list served at the bare base
        // URL; its reply must hold only that country's state.
        JsonObject inFrance = data(send(new Request.Builder().url(france + "api.php?payload={\"action\":\"getClientBuildings\"}"), null));
        assertEquals(Collections.singleton("Ile-de-France"), inFrance.keySet());
        assertEquals("Quai Nord", inFrance.getAsJsonArray("Ile-de-France").get(0).getAsJsonObject().get("building_name").getAsString());
        // Registering into building 2 before its PIN is checked is refused with 403. A wrong PIN
        // gets 400, and the right one lets this key's registration through.
        assertError(403, post(key, "{\"action\":\"setAppUser\",\"email_address\":\"kim@initech.example\",\"buildingid\":\"2\",\"tenantid\":\"20\"}"));
        assertError(400, post(key, "{\"action\":\"validateBuildingPin\",\"pin\":\"0000\",\"buildingid\":\"2\"}"));
        data(post(key, "{\"action\":\"validateBuildingPin\",\"pin\":\"2468\",\"buildingid\":\"2\"}"));
        data(post(key, "{\"action\":\"setAppUser\",\"first_name\":\"Kim\",\"last_name\":\"Park\",\"email_address\":\"kim@initech.example\",\"buildingid\":\"2\",\"tenantid\":\"20\"}"));

        // Reads with the same key return the profile just saved, with the name joined from first
        // and last.
        JsonObject building = data(get(key, "{\"action\":\"getBuildingData\",\"buildingid\":\"2\"}"));
        assertEquals("Kim Park", building.getAsJsonObject("user_profile").get("name").getAsString());
        // The flag comes back as the string "1" here, while the last test shows an address outside
        // the tenant domains starting at "0".
        assertEquals("1", data(get(key, "{\"action\":\"getEmailValidationStatus\"}")).get("isEmailValidated").getAsString());
        assertError(401, get("no-such-key", "{\"action\":\"getUserRoles\"}"));

        // the same email from another device signs in to the account (1002) with its key
        String other = get(null, "{\"action\":\"getClientBuildings\"}").get("app_auth_key").getAsString();
        // A second key registering an email already on file gets a success reply with status_code
        // 1002. Its data carries the existing account's key for the new device to use.
        JsonObject again = post(other, "{\"action\":\"setAppUser\",\"email_address\":\"kim@initech.example\",\"buildingid\":\"1\",\"tenantid\":\"10\"}");
        assertEquals("1002", again.get("status_code").getAsString());
        assertEquals(key, data(again).getAsJsonObject("user_profile").get("app_auth_key").getAsString());
    }

    @Test
    public void fifthWrongTenantPinLocksWith515() throws Exception {
        String key = newUser("pat@acme.example");
        // Four wrong tenant PINs each get 400 and the fifth locks with 515. The lock then holds
        // even when a different PIN is sent.
        for (int i = 0; i < 4; i++) assertError(400, post(key, "{\"action\":\"validateTenantPin\",\"pin\":\"9\",\"buildingid\":\"1\",\"tenantid\":\"11\"}"));
        assertError(515, post(key, "{\"action\":\"validateTenantPin\",\"pin\":\"9\",\"buildingid\":\"1\",\"tenantid\":\"11\"}"));
        assertError(515, post(key, "{\"action\":\"validateTenantPin\",\"pin\":\"1357\",\"buildingid\":\"1\",\"tenantid\":\"11\"}"));
    }

    @Test
    public void settingsPoliciesAndAccountDeletionAreKept() throws Exception {
        String key = newUser("ray@acme.example");
        // A setting written by updateUserSetting comes back as a string through the floors read.
        ok(post(key, "{\"action\":\"updateUserSetting\",\"setting\":\"default_floor\",\"value\":\"7\"}"));
        assertEquals("7", data(get(key, "{\"action\":\"getAppUserFloors\"}")).get("default_floor").getAsString());
        ok(post(key, "{\"action\":\"subscribeToInterestGroup\",\"interest_group_ids\":[\"4\"]}"));
        // The second group's second child is expected to be the interest subscribed to just above.
        JsonArray clubs = data(get(key, "{\"action\":\"getInterestGroups\"}")).getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("children");
        assertTrue(clubs.get(1).getAsJsonObject().get("is_selected").getAsBoolean());
        // Accepting policy 1 must show as the terms entry under the building's policy.
        ok(post(key, "{\"action\":\"setPolicyAcceptance\",\"policy\":[{\"id\":\"1\",\"status\":\"accepted\"}]}"));
        JsonObject policy = data(get(key, "{\"action\":\"getBuildingData\",\"buildingid\":\"1\"}")).getAsJsonObject("building").getAsJsonObject("policy");
        assertEquals("accepted", policy.getAsJsonObject("terms").get("status").getAsString());
        // After deletion the same key gets 401, so the account and its key go together.
        data(get(key, "{\"action\":\"deleteMyAccount\"}"));
        assertError(401, get(key, "{\"action\":\"getUserRoles\"}"));
    }

    @Test
    public void profilePictureTenancyAndDetailsChangesAreReadBack() throws Exception {
        String key = newUser("ivy@acme.example");
        // the settings screen's picture: bytes in Base64 broken into lines, as Android's Base64.DEFAULT writes them
        byte[] photo = new byte[120];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) i;
        JsonObject upload = new JsonObject();
        upload.addProperty("action", "update_avatar");
        upload.addProperty("photo", Base64.getMimeEncoder().encodeToString(photo));
        String image = data(post(key, upload.toString())).get("image").getAsString();
        assertEquals(image, data(get(key, "{\"action\":\"get_avatar\"}")).get("image").getAsString());
        try (Response shown = HTTP.newCall(new Request.Builder().url(image).build()).execute()) {
            assertArrayEquals(photo, shown.body().bytes());
        }

        // Moving to tenant 11 is refused with 403 while tenant 30 is accepted. Tenant 30 belongs
        // to building 3, the id the reads below use.
        assertError(403, get(key, "{\"action\":\"setTenancyChange\",\"tenantid\":\"11\"}"));
        ok(get(key, "{\"action\":\"setTenancyChange\",\"tenantid\":\"30\"}"));
        String building = "{\"action\":\"getBuildingData\",\"buildingid\":\"3\"}"; // the app reloads the new building
        assertEquals("30", data(get(key, building)).getAsJsonObject("user_profile").get("tenantid").getAsString());
        // the settings screen saves the details with the user's building and tenant
        data(post(key, "{\"action\":\"setAppUser\",\"first_name\":\"Ivy\",\"last_name\":\"Stone\",\"email_address\":\"ivy@acme.example\""
                + ",\"mobile_prefix\":\"+44\",\"mobile_number\":\"7700900999\",\"tenantid\":\"30\",\"buildingid\":\"3\",\"device_type\":\"android\"}"));
        // The saved name and mobile number are read back from the new building's profile.
        JsonObject profile = data(get(key, building)).getAsJsonObject("user_profile");
        assertEquals("Ivy Stone", profile.get("name").getAsString());
        assertEquals("7700900999", profile.get("mobile_number").getAsString());
    }

    @Test
    public void contentReadsFollowWhatTheUserDid() throws Exception {
        String key = newUser("lou@acme.example");
        assertEquals(1, data(get(key, "{\"action\":\"news\",\"category\":\"1\"}")).getAsJsonArray("articles").size());
        String buildingData = "{\"action\":\"getBuildingData\",\"buildingid\":\"1\"}";
        // A new user starts with two unread notices, and one notice_read clears them all.
        assertEquals("2", data(get(key, buildingData)).get("unread_notice").getAsString());
        data(get(key, "{\"action\":\"notice_read\"}"));
        assertEquals("0", data(get(key, buildingData)).get("unread_notice").getAsString());
        // After an answer the poll leaves the user's list, and a second answer to it is refused
        // with 409.
        data(post(key, "{\"action\":\"putPollAnswers\",\"poll_id\":1,\"answers\":[2],\"dismiss\":false}"));
        assertEquals(0, data(get(key, "{\"action\":\"getPolls\"}")).getAsJsonArray("polls").size()); // the app shows the first poll it is given
        assertError(409, post(key, "{\"action\":\"putPollAnswers\",\"poll_id\":1,\"answers\":[1]}"));
        // The request sent through the Response integration must come back first under Open, its
        // tsr carrying a fault text distinct from the description sent.
        data(post(key, "{\"action\":\"integration\",\"integration\":\"Response\",\"handler\":\"send_tsr\",\"targetid\":\"1\",\"remote_tenancyid\":\"10\",\"categoryid\":\"2\",\"subcategoryid\":\"21\",\"description\":\"Cold desk\",\"job_type\":\"issue\"}"));
        JsonObject tsr = data(post(key, "{\"action\":\"integration\",\"integration\":\"Response\",\"handler\":\"fetch_tsrs\",\"targetid\":\"1\"}"))
                .getAsJsonArray("Open").get(0).getAsJsonObject().getAsJsonObject("tsr");
        assertEquals("Too cold", tsr.get("fault").getAsString());
    }

    @Test
    public void eventBookingsFillSessionsAndPaidOnesNeedAnApprovedCard() throws Exception {
        // Three users contend for session 11, which takes two. The third gets 410, and the session
        // then reads zero available and booked for the first user.
        String a = newUser("ann@acme.example"), b = newUser("bob@acme.example"), c = newUser("cat@acme.example");
        data(post(a, "{\"action\":\"bookEvents\",\"eventid\":\"1\",\"sessionid\":\"11\"}"));
        data(post(b, "{\"action\":\"bookEvents\",\"eventid\":\"1\",\"sessionid\":\"11\"}"));
        assertError(410, post(c, "{\"action\":\"bookEvents\",\"eventid\":\"1\",\"sessionid\":\"11\"}"));
        JsonObject session = data(get(a, "{\"action\":\"getEvents\",\"itemid\":\"1\"}")).getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonArray("sessions").get(0).getAsJsonObject();
        assertEquals(0, session.get("available").getAsInt());
        assertTrue(session.get("is_booked").getAsBoolean());
        // the concierge checks b in with the ticket and b's QR code
        JsonObject ticket = data(get(b, "{\"action\":\"getMyBooking\"}")).getAsJsonArray("bookings").get(0).getAsJsonObject();
        // The concierge key tries the ticket's hash for a date and gets the session time. The
        // user's refreshed QR code with that time then completes the check-in.
        JsonObject attempt = data(get("demo-user-key", "{\"action\":\"attempt\",\"hash\":\"" + ticket.get("hash").getAsString() + "\",\"date\":\"2026-12-21\",\"buildingid\":\"1\"}"));
        // getQrCode's data is a bare string, so it is read without ok and without a status check.
        String qr = get(b, "{\"action\":\"getQrCode\",\"refresh\":\"1\"}").get("data").getAsString();
        data(get("demo-user-key", "{\"action\":\"send_user_key\",\"userkey\":\"" + qr + "\",\"eventtimeid\":\"" + attempt.get("eventtimeid").getAsString() + "\"}"));
        assertTrue(data(get(b, "{\"action\":\"getMyBooking\"}")).getAsJsonArray("bookings").get(0).getAsJsonObject().get("checked_in").getAsBoolean());
        // Cancelling removes the booking rather than marking it, so the list is empty.
        data(post(a, "{\"action\":\"cancelEvents\",\"eventid\":\"1\",\"sessionid\":\"11\"}"));
        assertEquals(0, data(get(a, "{\"action\":\"getMyBooking\"}")).getAsJsonArray("bookings").size());

        // savedCard leaves approval off, so the first paid booking gets 402; it succeeds only with
        // approval switched on around the retry.
        String paid = "{\"action\":\"bookEvents\",\"eventid\":\"2\",\"sessionid\":\"21\",\"payment_timing\":\"pay_now\",\"card_id\":\"" + savedCard(c, "4242424242424242") + "\"}";
        assertError(402, post(c, paid));
        CardProvider.approveCharges(true);
        try {
            data(post(c, paid));
        } finally {
            CardProvider.approveCharges(false);
        }
        // The paid session's charge must show on the user's ledger as a balance of minus 18.
        assertEquals(-18.0, data(post(c, "{\"action\":\"integration\",\"integration\":\"WinHMS\",\"handler\":\"getLedger\"}")).get("balance_float").getAsDouble(), 0.001);
    }

    @Test
    public void spaceBookingsTakeTheirBlocksUntilCancelled() throws Exception {
        String key = newUser("dee@acme.example");
        // next(MONDAY) is always after today, even on a Monday, so the booking is in the future on
        // a weekday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        String book = "{\"action\":\"bookSpace\",\"space_id\":\"2\",\"date\":\"" + monday + "\",\"time_start\":\"09:00\",\"duration\":120,\"attendees\":1,\"pay_method\":\"pay_later\"}";
        String bookingId = data(post(key, book)).get("booking_id").getAsString();
        assertError(409, post(newUser("eve@acme.example"), book));
        String availability = "{\"action\":\"getSpaceAvailability\",\"space_id\":\"2\",\"month\":" + monday.getMonthValue() + ",\"year\":" + monday.getYear() + "}";
        String day = String.valueOf(monday.getDayOfMonth());
        // Days are keyed by day of month with no leading zero, e.g. the 5th as "5".
        JsonArray blocks = data(get(key, availability)).getAsJsonObject("days").getAsJsonObject(day).getAsJsonArray("available_blocks");
        assertEquals("09:00", blocks.get(0).getAsJsonObject().get("time_end").getAsString()); // the free windows around the booking
        assertEquals("11:00", blocks.get(1).getAsJsonObject().get("time_start").getAsString());
        assertEquals(1, data(get(key, "{\"action\":\"getSpacesMyBookings\"}")).getAsJsonArray("bookings").size());
        data(post(key, "{\"action\":\"cancelSpaceBooking\",\"booking_id\":\"" + bookingId + "\"}"));
        // Cancelling joins the two free windows back into one block for the day.
        assertEquals(1, data(get(key, availability)).getAsJsonObject("days").getAsJsonObject(day).getAsJsonArray("available_blocks").size());
    }

    @Test
    public void spacesOfferAndBookOnlyStartsTheirCutoffAhead() throws Exception {
        String key = newUser("kim@acme.example");
        LocalDateTime now = LocalDateTime.now();
        String availability = "{\"action\":\"getSpaceAvailability\",\"space_id\":\"1\",\"month\":" + now.getMonthValue() + ",\"year\":" + now.getYear() + "}";
        // Every block offered today must start at least the 60-minute cutoff from now; e.g. at
        // 10:15 nothing before 11:15 may be listed.
        for (JsonElement b : data(get(key, availability)).getAsJsonObject("days").getAsJsonObject(String.valueOf(now.getDayOfMonth())).getAsJsonArray("available_blocks")) {
            LocalTime start = LocalTime.parse(b.getAsJsonObject().get("time_start").getAsString());
            assertFalse(b.toString(), now.toLocalDate().atTime(start).isBefore(now.plusMinutes(60))); // the room's booking_cutoff_minutes
        }
        // One minute back then truncating gives the start of an hour already begun, e.g. 14:00 at
        // 14:30 and 13:00 at exactly 14:00. It is always in the past, so the booking gets 400.
        LocalDateTime passed = now.minusMinutes(1).truncatedTo(ChronoUnit.HOURS); // a desk block that has begun
        assertError(400, post(key, "{\"action\":\"bookSpace\",\"space_id\":\"2\",\"date\":\"" + passed.toLocalDate() + "\",\"time_start\":\""
                + passed.toLocalTime() + "\",\"duration\":60,\"attendees\":1,\"pay_method\":\"pay_later\"}"));
    }

    @Test
    public void conciergeOffersAndOrdersChangeWhatIsListed() throws Exception {
        String key = newUser("fay@acme.example");
        JsonObject loan = data(post(key, "{\"action\":\"setServiceRequest\",\"serviceid\":\"2\",\"customer_name\":\"Fay\"}"));
        // The code has three colon-separated parts: request id, hash and password, which build the
        // scan payload. substring(1) drops its opening brace so the fields can follow an action.
        String[] qr = loan.get("code").getAsString().split(":");
        String scan = "{\"servicerequestid\":\"" + qr[0] + "\",\"hash\":\"" + qr[1] + "\",\"password\":\"" + qr[2] + "\"}";
        // The requesting user cannot read the request through its scan, but the concierge can.
        // putServices moves it from New to In Progress.
        assertError(403, get(key, "{\"action\":\"getServiceRequest\"," + scan.substring(1)));
        String concierge = "demo-user-key";
        assertEquals("New", data(get(concierge, "{\"action\":\"getServiceRequest\"," + scan.substring(1))).get("current_state").getAsString());
        data(post(concierge, "{\"action\":\"putServices\"," + scan.substring(1)));
        assertEquals("In Progress", data(get(concierge, "{\"action\":\"getServiceRequest\"," + scan.substring(1))).get("current_state").getAsString());

        // A wrong offer PIN gets 400. The right PIN redeems once, leaving one use.
        assertError(400, get(key, "{\"action\":\"putOffer\",\"offer_id\":1,\"offer_pin\":\"1\"}"));
        ok(post(key, "{\"action\":\"putOffer\",\"offer_id\":1,\"offer_pin\":\"4321\"}"));
        // getOffer's data is an array, so list is used rather than data.
        assertEquals(1, list(get(key, "{\"action\":\"getOffer\",\"offer_id\":1}")).get(0).getAsJsonObject().get("user_redemption_remaining").getAsInt());

        JsonObject order = data(post(key, "{\"action\":\"placeOrder\",\"vendorid\":\"1\",\"payment_timing\":\"pay_later\",\"products\":[{\"product_id\":\"101\",\"quantity\":2}]}"));
        // Two of product 101 total 6.40, that is 3.20 each.
        assertEquals(6.40, order.get("cost_total").getAsDouble(), 0.001); // menu prices include VAT
        data(post(key, "{\"action\":\"cancelOrder\",\"order_id\":\"" + order.get("order_id").getAsString() + "\"}"));
        // The cancelled order stays first in the history with its status changed.
        assertEquals("cancelled", list(get(key, "{\"action\":\"getOrderHistory\"}")).get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void visitorPassesAndScannedQrCodesReachTheirOwners() throws Exception {
        String host = newUser("gus@acme.example");
        data(post(host, "{\"action\":\"acxCreateVisitor\",\"visit_type\":\"guest\",\"arrival_date\":\"2027-01-05\",\"visitors\":[{\"name\":\"Vic\",\"email\":\"vic@x.example\",\"company_name\":\"X\"}]}"));
        JsonObject invite = data(get(host, "{\"action\":\"acxGetInvites\"}")).getAsJsonArray("invites").get(0).getAsJsonObject();
        String pass = invite.getAsJsonArray("visitors").get(0).getAsJsonObject().get("qr_hash").getAsString();
        // The pass scanned at sign-in names the registered host as the person visited.
        JsonObject scanned = data(get("demo-user-key", "{\"action\":\"scanVisitorPass\",\"qr_hash\":\"" + pass + "\",\"scan_type\":\"signin\"}"));
        assertEquals("Sam Lee", scanned.get("person_visiting").getAsString());
        data(post(host, "{\"action\":\"acxCancelInvite\",\"id\":\"" + invite.get("id").getAsString() + "\"}"));
        invite = data(get(host, "{\"action\":\"acxGetInvites\"}")).getAsJsonArray("invites").get(0).getAsJsonObject();
        assertEquals("cancelled", invite.get("status").getAsString());
        // Once the invite is cancelled its pass is unknown to scans and gets 404.
        assertError(404, get("demo-user-key", "{\"action\":\"scanVisitorPass\",\"qr_hash\":\"" + pass + "\",\"scan_type\":\"signin\"}"));

        String qr = get(host, "{\"action\":\"getQrCode\",\"refresh\":\"1\"}").get("data").getAsString();
        // The concierge records a scan of the host's QR for two people at location 1. The attempt
        // then finds the host and that count as the latest visit.
        ok(post("demo-user-key", "{\"action\":\"saveScanLocation\",\"pincode\":\"1111\",\"locationid\":\"1\",\"appUserQR\":\"" + qr + "\",\"numPeople\":2}"));
        JsonObject attempt = data(post("demo-user-key", "{\"action\":\"attemptScanLocation\",\"pincode\":\"1111\",\"locationid\":\"1\",\"appUserQR\":\"" + qr + "\"}"));
        assertEquals("Sam Lee", attempt.get("personName").getAsString());
        assertEquals(2, attempt.getAsJsonArray("recentVisits").get(0).getAsJsonObject().get("numberPeople").getAsInt());
        assertFalse(get(host, "{\"action\":\"noSuchAction\"}").get("status").getAsString().equals("success"));
    }

    @Test
    public void loadingBayRequestsFillTheirSlot() throws Exception {
        String key = newUser("hal@acme.example");
        String request = "{\"action\":\"requestLoadingBay\",\"department_id\":1,\"date\":\"" + LocalDate.now().plusDays(1)
                + "\",\"time\":\"10:00\",\"company\":\"Acme\",\"vehicle\":\"Van\",\"registration\":\"AB12 CDE\"}";
        String id = data(post(key, request)).get("id").getAsString();
        // Two requests fill the slot and the third gets 409. Cancelling the first frees room for
        // another.
        data(post(key, request));
        assertError(409, post(key, request));
        data(post(key, "{\"action\":\"cancelBayRequest\",\"id\":\"" + id + "\"}"));
        data(post(key, request));
        // Three are listed, so the cancelled request still appears beside the two active ones.
        assertEquals(3, data(get(key, "{\"action\":\"getMyBayRequests\"}")).getAsJsonArray("requests").size());
    }

    @Test
    public void theMailedLinkConfirmsAnEmailOutsideTheTenantDomains() throws Exception {
        String key = newUser("zed@mail.example");
        String status = "{\"action\":\"getEmailValidationStatus\"}";
        assertEquals("0", data(get(key, status)).get("isEmailValidated").getAsString());
        data(post(key, "{\"action\":\"resendEmailValidation\",\"email_address\":\"zed@mail.example\"}"));
        // The mail is read straight from the server's store, the last entry being the one just
        // sent. Its link is a path relative to the base URL.
        JsonArray mails = server.store.list("mails");
        String link = mails.get(mails.size() - 1).getAsJsonObject().get("link").getAsString();
        // Fetching the link is all that is needed, so the response is closed unread.
        HTTP.newCall(new Request.Builder().url(server.baseUrl() + link).build()).execute().close();
        assertEquals("1", data(get(key, status)).get("isEmailValidated").getAsString());
    }
}
