/*
 * Prepares the app's world for Robolectric tests: it starts a backend, points the app's fixed URLs
 * at it, and signs in the demo user the way registration would. signIn goes through the app's own
 * ApiManager requests, and it waits for their replies, which arrive on other threads and reach the
 * main looper, using await. standIns must run before the application is created, and stop must run
 * after the class's tests.
 */
package com.dalteza.fusionapplication.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import config.ClientConfig;
import com.dalteza.fusionapplication.feature.hid.service.HidService;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import notifiers.ThemeDataNotifier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.london.fenchurch.dev.Providers;
import com.london.fenchurch.dev.server.BackendServer;
import java.util.function.Supplier;

/** Test helper: what the launcher starts before the app (the stand-ins), and a wait for replies on other threads. */
public final class AppStart {
    /**
     * One backend per test class, started by standIns, used by signIn's requests and closed by
     * stop.
     */
    private static BackendServer backend;

    private AppStart() { }

    /** Call from @BeforeClass: the app is created after it, against the backend stand-in (TestCbreApplication starts the device and access stand-ins). */
    public static void standIns() throws Exception {
        backend = BackendServer.start();
        // the app reads its addresses once a process (as a device reads them once an install): they
        // are pinned to this class's server, which may not have had the earlier one's port
        ClientConfig.baseUrl = AppConsts.baseUrl = backend.baseUrl();
        // The API and analytics URLs are both rebuilt from the new base, so every request the app
        // makes reaches this backend.
        AppConsts.fullApiUrl = AppConsts.ANALYTICS_URL = AppConsts.baseUrl + AppConsts.apiPath;
    }

    public static void stop() throws Exception {
        backend.stop();
    }

    /** Signs the stand-in's demo user in as the end of registration leaves it: its key, the building data of building 1 fetched by the app and what registration stores from it, then the theme. */
    public static SessionCache signIn() throws Exception {
        // Casting to the app's own application class requires the test to run with that
        // application.
        CbreApplication app = (CbreApplication) RuntimeEnvironment.getApplication();
        SessionCache session = app.getCbreConfig();
        Providers.install(); // the manifest's content providers (Picasso's), which a device creates
        UserModel user = new UserModel();
        user.authToken = "demo-user-key";
        session.setUser(user);
        // The building-data request carries the user key set just above; the reply lands in the
        // session, which await then polls.
        ApiManager.getInstance().requestVendorList(app, new JSONObject().put("buildingid", "1").put("action", "getBuildingData"), "");
        BuildingDataModel building = await(session::getBuildingData);
        // await gives null after 10 s, which is turned into a clear failure here instead of a
        // NullPointerException further down.
        if (building == null) throw new AssertionError("no building data");
        // what registration (ActivityMobile) stores: the profile from the building data, then the
        // device id, the building's phone prefix and length, the building and the tenancy's domains
        ShortcutAndNavUtils.updateUserProfile(session, building.userFirstName, building.userLastName, building.userMobileNumber,
                building.userEmail, building.userCanToggleBuilding);
        user.deviceID = session.getOrCreateUuid();
        user.mobilePrefix = building.mobilePrefix;
        user.mobileMin = building.mobileMin;
        user.mobileMax = building.mobileMax;
        user.buildingLat = building.buildingLatitude;
        user.buildingLong = building.buildingLongitude;
        user.buildingID = building.buildingID;
        user.buildingName = building.buildingName;
        // Only a tenant whose companyID equals the building's tenantID supplies the domain list.
        // With several such tenants the last one wins, and with none the list is left as it was.
        building.tenantList.stream().filter(t -> t.companyID.equals(building.tenantID)).forEach(t -> user.domainList = t.domainList);
        // Set again so that the session keeps the fields written after the first setUser.
        session.setUser(user);
        AtomicReference<ThemeModel> theme = new AtomicReference<>();
        // The observer is added before the request is sent, so the theme reply cannot arrive
        // unseen.
        ThemeDataNotifier.getInstance().addObserver((o, data) -> theme.set((ThemeModel) data));
        ApiManager.getInstance().requestTheme(app, new JSONObject().put("clientid", "fenchurch").put("buildingid", "1").put("action", "getClientTheme"));
        // The theme reply is cast to ThemeModel in the observer, and if none arrives within 10 s
        // the session's theme is set to null.
        session.setTheme(await(theme::get));
        // the main screen binds the HID service, which a device's system starts and hands back
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HidService.class),
                Robolectric.setupService(HidService.class).onBind(null));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        return session;
    }

    /** Runs the main looper until value gives non-null (replies come on Volley's and Retrofit's threads), or 10 s pass. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each pass idles the main looper for 50 ms of looper time, so delayed posts come due,
        // then checks value, then sleeps 50 ms of real time so other threads can reply; ten
        // seconds give about 100 passes.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.get();
            if (t != null) return t;
        }
        // A timeout returns null instead of failing, and the callers assert or dereference the
        // result.
        return null;
    }
}
