/*
 * Checks the event check-in flow end to end against the backend started once for the class. A
 * booking is first made over plain HTTP to get a ticket hash. The view model then looks up the
 * event from a date and that hash, and sending a user key produces the scan result. signIn and
 * await are public static so other tests can reuse them. signIn must run before the view model is
 * built, because the view model is given the same user that is stored in the app session.
 */
package com.dalteza.fusionapplication.feature.scanservice.event;

import com.dalteza.fusionapplication.common.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.google.gson.JsonParser;

import app.network.Resource;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Event check-in: staff enter a ticket's date and code, then scan the guest's key. */
@RunWith(RobolectricTestRunner.class)
public class EventScanViewModelTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class and stopped in stopServer, so every test in the class shares the
        // backend's state, including bookings made here.
        AppStart.standIns();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppStart.stop();
    }

    public static UserModel signIn() {
        UserModel user = new UserModel();
        user.authToken = "demo-user-key";
        user.buildingID = "1";
        // Storing the user in the app session lets code that reads the session, rather than the
        // passed user, see the same token and building id.
        AppUiUtils.getAppSession(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    /**
     * Makes up to 200 passes, each draining the main looper and then sleeping 25 ms, so it gives
     * up after about 5 seconds. Results posted to the main thread only reach LiveData values once
     * the paused looper is idled.
     */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check is repeated before sleeping so no 25 ms is lost once the idle has
            // delivered the result.
            if (!done.getAsBoolean()) Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aBookedGuestIsCheckedInByTheirKey() throws Exception {
        UserModel user = signIn();
        String payload = "{\"action\":\"bookEvents\",\"eventid\":\"1\",\"sessionid\":\"12\"}";
        Request book = new Request.Builder().url(AppConsts.fullApiUrl).header("Authorization", "demo-user-key")
                .post(new FormBody.Builder().add("payload", payload).build()).build();
        String hash;
        // try-with-resources closes the response. The hash is read from data.hash in the JSON
        // reply, and a missing field throws, which fails the test.
        try (Response r = new OkHttpClient().newCall(book).execute()) {
            hash = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("hash").getAsString();
        }
        EventScanViewModel viewModel = new EventScanViewModel(new EventRepository(), ResourceProviderImpl.getInstance(), user);

        viewModel.submitEventAttempt("2026-12-28", hash);
        await(() -> "Morning yoga".equals(viewModel.getEventName().getValue()));

        viewModel.sendUserKey("demo-user-key");
        // The wait ends on any value that is not Loading, so an Error also stops it and the assert
        // below then prints that error through String.valueOf.
        await(() -> !(viewModel.getScanResult().getValue() instanceof Resource.Loading));
        Resource<AfterScanModel> result = viewModel.getScanResult().getValue();
        assertTrue(String.valueOf(result), result instanceof Resource.Success);
        assertEquals("Alex Doe", ((Resource.Success<AfterScanModel>) result).getData().fullName);
    }
}
