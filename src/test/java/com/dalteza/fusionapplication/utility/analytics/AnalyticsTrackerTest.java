/*
 * Robolectric tests that check analytics events reach a BackendServer as records of the signed-in
 * user. The server starts once for the class, and AppConsts' static URLs are pointed at it before
 * any test runs. Each test signs in, then causes events either by tapping the app's menu or by
 * calling AnalyticsTracker directly. The helper stored then waits for a matching record in the
 * server's "analytics" list and returns it for the assertions.
 */
package com.dalteza.fusionapplication.utility.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.feature.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.london.fenchurch.dev.server.BackendServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Analytics through AnalyticsTracker: each event reaches the backend stand-in as the signed-in user's. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * Shared by every test in the class: it is started in standIns, read by stored, and stopped in
     * stop.
     */
    static BackendServer backend;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = BackendServer.start(); // as AppStart.standIns, kept here to read what it stored
        AppConsts.baseUrl = System.getProperty(BackendServer.BASE_URL_PROPERTY); // read once a process: this class's server
        // Each URL is built from the one assigned just before it, so this order matters:
        // ANALYTICS_URL copies fullApiUrl, which must already include the new baseUrl.
        AppConsts.fullApiUrl = AppConsts.baseUrl + AppConsts.apiPath;
        AppConsts.ANALYTICS_URL = AppConsts.fullApiUrl;
    }

    @AfterClass
    public static void stop() throws Exception {
        backend.stop();
    }

    /** The stored event of this name and item, once it has arrived (the stand-in keeps its records to itself). */
    private static JsonObject stored(String name, String item) throws InterruptedException {
        // Looked up by field name, so renaming the server's "store" field breaks this lookup.
        Object store = ReflectionHelpers.getField(backend, "store");
        // The lambda returns null until a matching record exists; a null result from await fails
        // the assertNotNull below with "<name> never stored".
        JsonObject found = AppStart.await(() -> {
            synchronized (store) { // the stand-in's lock: it makes the list with the first event and adds under it
                JsonArray all = ReflectionHelpers.callInstanceMethod(store, "list", ClassParameter.from(String.class, "analytics"));
                for (JsonElement e : all) {
                    JsonObject event = e.getAsJsonObject().getAsJsonObject("event");
                    // A null item matches any record with that name. Otherwise item_id is compared
                    // as its JSON text with quotes removed, so both "12" and 12 match "12". For
                    // example, the JSON string "News" prints as "\"News\"" and becomes News.
                    if (event.get("name").getAsString().equals(name) && (item == null || item.equals(String.valueOf(event.get("item_id")).replace("\"", "")))) return e.getAsJsonObject();
                }
            }
            // No match yet: null tells await to keep waiting.
            return null;
        });
        assertNotNull(name + " never stored", found);
        return found;
    }

    @Test
    public void openingMobileAccessFromTheMenuIsRecordedForTheUser() throws Exception {
        // Signing in comes before the screen starts, so the event is recorded under the demo
        // user's key checked below.
        AppStart.signIn();
        MainActivity main = Screens.start();
        Screens.tapMenuItem(main, "mobile_access");
        JsonObject record = stored("hid_building_access_viewed", null);
        assertEquals("demo-user-key", record.get("_user").getAsString());
        assertEquals("hid", record.getAsJsonObject("event").get("category").getAsString());
    }

    @Test
    public void screenViewsAndLinkTapsCarryTheirOwnParameters() throws Exception {
        AppStart.signIn();
        // The screen name "News" is what stored later matches as the event's item_id; the link URL
        // is expected under parameters.link_url.
        AnalyticsTracker.trackScreen(RuntimeEnvironment.getApplication(), "News", null, "app://news/7");
        // Per the assertions below, "12" becomes the event's item_id, while "7" and "news" go into
        // its parameters.
        AnalyticsTracker.logLinkTapped(RuntimeEnvironment.getApplication(), "link_tapped", "news", "7", "12");

        JsonObject screen = stored("screen_view", "News").getAsJsonObject("event");
        assertEquals("app://news/7", screen.getAsJsonObject("parameters").get("link_url").getAsString());
        JsonObject link = stored("link_tapped", "12").getAsJsonObject("event");
        assertEquals("7", link.getAsJsonObject("parameters").get("item_id").getAsString()); // the tapped item; its target is the event's item
        assertEquals("news", link.getAsJsonObject("parameters").get("origin").getAsString());
        // Passes when the link event has no category or an explicit JSON null one.
        assertFalse(link.has("category") && !link.get("category").isJsonNull());
    }
}
