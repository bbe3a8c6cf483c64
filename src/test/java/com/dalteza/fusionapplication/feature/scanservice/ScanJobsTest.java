package com.dalteza.fusionapplication.feature.scanservice;

import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.openMenu;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.RequestManager;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.qrscanner.QrScannerFragment;
import com.dalteza.fusionapplication.feature.scanmenu.FragmentScanMenu;
import com.dalteza.fusionapplication.feature.scanmenu.FragmentScanResultTemp;
import com.dalteza.fusionapplication.feature.scanservice.conciergeconfirmation.ScanConfirmationFragment;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanFragment;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanResultFragment;
import com.dalteza.fusionapplication.feature.scanservice.idscanconfirmation.IDScanSuccessConfirmationFragment;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerFragment;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerModel;
import com.dalteza.fusionapplication.feature.scanservice.main.ScanServiceFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.london.fenchurch.dev.server.BackendServer;
import com.london.fenchurch.dev.server.Store;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import com.android.volley.RequestQueue;
import com.london.fenchurch.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QR scanning through the real app against the stand-in; the camera scanner answers with its result intent. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** Data of an action sent as the demo user (what another app user did before the scan). */
    private static JsonElement call(String payload) throws Exception {
        // Each action goes as a form field named payload holding JSON, authorised with the demo
        // user's key; only the reply's data member is returned, so callers get a primitive, object
        // or array depending on the action.
        Request request = new Request.Builder().url(AppConsts.fullApiUrl).header("Authorization", "demo-user-key")
                .post(new FormBody.Builder().add("payload", payload).build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
        }
    }

    /** A field of what the stand-in answers to payload, read after the app's call. */
    private static String stored(String payload, String field) {
        try {
            // Checked exceptions from call are wrapped so this can be used inside await lambdas
            // without a try.
            return call(payload).getAsJsonObject().get(field).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen of the demo user, who has let the app use the camera; then the menu item of action. */
    private static MainActivity main(String action) throws Exception {
        // Granted before the menu opens so any camera permission check in the app passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return openMenu(action);
    }

    /** The camera scanner the app starts answers with contents. */
    private static void scanned(MainActivity main, String contents) throws InterruptedException {
        // Each poll takes the next started-for-result intent off the shadow, so intents without
        // the scan action are consumed and dropped while waiting for one that has it.
        ShadowActivity.IntentForResult scan = AppStart.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            return next != null && "com.google.zxing.client.android.SCAN".equals(next.intent.getAction()) ? next : null;
        });
        assertNotNull("no scanner started", scan);
        // Delivers RESULT_OK with a SCAN_RESULT extra to the activity for the scan intent, as the
        // scanner app would.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    @Test
    public void theQrScannerSendsTheScannedAccessCodeAndClosesWhenTheDoorOpens() throws Exception {
        MainActivity main = main("qr_scanner");
        assertNotNull(shown(main.getSupportFragmentManager(), QrScannerFragment.class));
        scanned(main, "door-access-jwt");
        // Passes once no fragment is found under the scanner's class name as tag.
        assertNotNull("the scanner stayed open", AppStart.await(() ->
                main.getSupportFragmentManager().findFragmentByTag(QrScannerFragment.class.getName()) == null ? main : null));
    }

    @Test
    public void theConciergeChecksARequestedItemOutAndTakesItBack() throws Exception {
        // The password part of the code goes into the page's field; the id and hash parts go into
        // the scanned JSON.
        JsonObject request = call("{\"action\":\"setServiceRequest\",\"serviceid\":\"2\",\"customer_company\":\"Acme Ltd\"}").getAsJsonObject(); // a bike loan
        String[] qr = request.get("code").getAsString().split(":"); // id:hash:password
        MainActivity main = main(null);
        main.startEventScanFragment();
        ScanServiceFragment scan = shown(main.getSupportFragmentManager(), ScanServiceFragment.class);
        ((ViewPager) scan.requireView().findViewById(R.id.pager)).setCurrentItem(1); // swiped to the concierge page
        String completed = main.getString(R.string.scan_service_completed);
        // the state a scan leaves, the button it offers, whether the customer is told of an item out
        for (String[] step : new String[][] {{"In Progress", "Check out", "no"}, {"Complete", "Return", "alert"}, {null, null, "no"}}) {
            // Looked up anew each round, after the previous round's confirmation has been popped.
            Fragment page = ((ViewPager) scan.requireView().findViewById(R.id.pager)).getAdapter() == null ? null
                    : shown(scan.getChildFragmentManager(), com.dalteza.fusionapplication.feature.scanservice.conciergescan.ConciergeScanFragment.class);
            ((EditText) page.requireView().findViewById(R.id.password_edit_text)).setText(qr[2]);
            page.requireView().findViewById(R.id.btn_submit).performClick();
            scanned(main, "{\"id\":\"" + qr[0] + "\",\"hash\":\"" + qr[1] + "\"}");
            String expected = step[0];
            // No confirmation is expected in the last round, so confirm stays null and the loop
            // leaves before it is used.
            ScanConfirmationFragment confirm = expected == null ? null : shown(main.getSupportFragmentManager(), ScanConfirmationFragment.class);
            if (expected == null) assertNotNull(AppStart.await(() -> completed.equals(ShadowToast.getTextOfLatestToast()) ? completed : null)); // not offered again
            android.app.Dialog alert = ShadowDialog.getLatestDialog();
            // told holds only when the latest dialog is still showing with the outstanding-items
            // title; a dialog dismissed in an earlier round counts as not told.
            boolean told = alert != null && alert.isShowing() && Screens.texts(alert.getWindow().getDecorView()).contains(main.getString(R.string.outstanding_items_found_title));
            assertEquals(step[2], told ? "alert" : "no");
            if (told) { // its OK reads on the dialog: not in the dialog's own colour
                TypedValue behind = new TypedValue();
                alert.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, behind, true);
                // colorBackground is resolved against the dialog's own theme, and the positive
                // button's text colour must differ from it.
                assertNotEquals(behind.data, ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
                alert.dismiss();
            }
            if (expected == null) break;
            assertEquals(step[1], ((TextView) confirm.requireView().findViewById(R.id.actionBtn)).getText().toString());
            confirm.requireView().findViewById(R.id.actionBtn).performClick();
            String state = "{\"action\":\"getServiceRequest\",\"servicerequestid\":\"" + qr[0] + "\",\"hash\":\"" + qr[1] + "\",\"password\":\"" + qr[2] + "\"}";
            // Polls getServiceRequest with id, hash and password until current_state matches, for
            // example In Progress after Check out in the first round.
            assertNotNull("not " + expected, AppStart.await(() -> expected.equals(stored(state, "current_state")) ? state : null));
            // Pops the confirmation, returning to the scan pager for the next round.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void anIdScanAtALocationGrantsAccessAndRecordsTheVisit() throws Exception {
        String userQr = call("{\"action\":\"getQrCode\"}").getAsString(); // the QR code the app shows its user
        MainActivity main = main(null);
        main.startEventScanFragment();
        ScanServiceFragment scan = shown(main.getSupportFragmentManager(), ScanServiceFragment.class);
        ((ViewPager) scan.requireView().findViewById(R.id.pager)).setCurrentItem(2); // swiped to the ID page
        View page = shown(scan.getChildFragmentManager(), IDScannerFragment.class).requireView();
        // the PIN is sent only once the locations have come (before, a tap only keeps it): wait for the list
        assertNotNull("no locations", AppStart.await(() -> ((Spinner) page.findViewById(R.id.location_spinner)).getAdapter()));
        ((EditText) page.findViewById(R.id.password_edit_text)).setText("1111"); // the gym's PIN
        page.findViewById(R.id.btn_submit).performClick();
        scanned(main, userQr);
        IDScanSuccessConfirmationFragment granted = shown(main.getSupportFragmentManager(), IDScanSuccessConfirmationFragment.class);
        assertEquals("Alex Doe", ((TextView) granted.requireView().findViewById(R.id.customer_name)).getText().toString());
        granted.requireView().findViewById(R.id.btn_submit).performClick();
        // Sent as the demo user after the grant; the reply's recentVisits must hold exactly one
        // entry once the app's visit is stored.
        String visits = "{\"action\":\"attemptScanLocation\",\"locationid\":\"1\",\"pincode\":\"1111\",\"appUserQR\":\"" + userQr + "\"}";
        assertNotNull("the visit was never recorded", AppStart.await(() -> {
            try {
                return call(visits).getAsJsonObject().getAsJsonArray("recentVisits").size() == 1 ? visits : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    /** The person the scan accepted, at the gym with the PIN pin. */
    private static IDScannerModel scanned(String pin) throws Exception {
        // The model the ID scanner would hand on, built here without a scan: location 1, the given
        // PIN and the demo user's QR.
        IDScannerModel person = new IDScannerModel();
        person.locationId = "1";
        person.pinCode = pin;
        person.userQrCode = call("{\"action\":\"getQrCode\"}").getAsString();
        person.personName = "Alex Doe";
        return person;
    }

    /** A grant the server refuses shows why and leaves Submit to be tapped again. */
    @Test
    public void aRefusedGrantCanBeSubmittedAgain() throws Exception {
        MainActivity main = main(null);
        IDScanSuccessConfirmationFragment.newInstance(scanned("2222")).display(main, true); // the gym's PIN changed since the scan
        View submit = shown(main.getSupportFragmentManager(), IDScanSuccessConfirmationFragment.class).requireView().findViewById(R.id.btn_submit);
        submit.performClick();
        // Waits for a showing dialog whose texts include Incorrect PIN.
        assertNotNull("no refusal shown", AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Incorrect PIN") ? submit : null));
        assertTrue("Submit stayed disabled", submit.isEnabled());
    }

    /** Back before the grant is answered: the answer, when it comes, finds the screen gone and leaves the app running. */
    @Test
    public void aGrantAnsweredAfterTheScreenIsLeftIsIgnored() throws Exception {
        Field backend = AppStart.class.getDeclaredField("backend"), store = BackendServer.class.getDeclaredField("store"), root = Store.class.getDeclaredField("root");
        for (Field f : new Field[] {backend, store, root}) f.setAccessible(true);
        JsonObject data = (JsonObject) root.get(store.get(backend.get(null)));
        // A deep copy, so restoring puts back the earlier contents even though the app's grant
        // adds to the live array.
        JsonElement visits = data.has("visits") ? data.get("visits").deepCopy() : null; // the other tests count the visits
        MainActivity main = main(null);
        IDScanSuccessConfirmationFragment.newInstance(scanned("1111")).display(main, true);
        IDScanSuccessConfirmationFragment confirmation = shown(main.getSupportFragmentManager(), IDScanSuccessConfirmationFragment.class);
        AtomicBoolean answered = new AtomicBoolean();
        // Set once a request tagged saveScanLocation finishes; the OR keeps it true through later
        // requests.
        RequestQueue.RequestFinishedListener<Object> finished = request -> answered.set(answered.get() || "saveScanLocation".equals(request.getTag()));
        RequestManager.getInstance().getRequestQueue().addRequestFinishedListener(finished);
        try {
            // The click, the back and the wait for removal all happen while this thread holds the
            // store's monitor; the answer is awaited only after it is released.
            synchronized (store.get(backend.get(null))) { // the stand-in answers once the screen is gone
                confirmation.requireView().findViewById(R.id.btn_submit).performClick();
                main.getSupportFragmentManager().popBackStackImmediate();
                assertNotNull("still shown", AppStart.await(() -> confirmation.isAdded() ? null : confirmation));
            }
            // Passing means the saveScanLocation reply reached the Volley queue after the fragment
            // was removed, with the app still running.
            assertNotNull("no answer came", AppStart.await(() -> answered.get() ? main : null));
        } finally {
            // The listener is removed and visits restored even when an assertion fails, so other
            // tests see the old count.
            RequestManager.getInstance().getRequestQueue().removeRequestFinishedListener(finished);
            if (visits == null) data.remove("visits"); else data.add("visits", visits);
        }
    }

    /** In a building with no scan locations the ID page lists none, and a PIN entered there sends nothing. */
    @Test
    public void aPinEnteredWhereTheBuildingHasNoScanLocationsSendsNothing() throws Exception {
        Field backend = AppStart.class.getDeclaredField("backend"), store = BackendServer.class.getDeclaredField("store"), root = Store.class.getDeclaredField("root");
        for (Field f : new Field[] {backend, store, root}) f.setAccessible(true);
        JsonObject data = (JsonObject) root.get(store.get(backend.get(null)));
        // remove returns what it took out, which the finally block adds back.
        JsonElement locations = data.remove("scan_locations");
        try {
            MainActivity main = main(null);
            main.startEventScanFragment();
            ScanServiceFragment scan = shown(main.getSupportFragmentManager(), ScanServiceFragment.class);
            ((ViewPager) scan.requireView().findViewById(R.id.pager)).setCurrentItem(2);
            View page = shown(scan.getChildFragmentManager(), IDScannerFragment.class).requireView();
            assertNotNull("no locations", AppStart.await(() -> ((Spinner) page.findViewById(R.id.location_spinner)).getAdapter()));
            ((EditText) page.findViewById(R.id.password_edit_text)).setText("1111");
            page.findViewById(R.id.btn_submit).performClick();
            // Idling runs any work the click posted before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // A null next intent means no scan was started.
            assertNull("a scan started with no location", shadowOf(main).getNextStartedActivityForResult());
        } finally {
            data.add("scan_locations", locations);
        }
    }

    @Test
    public void aVisitorsPassIsScannedInAtTheScanMenu() throws Exception {
        // Creates a single-visit invite with one visitor; the first visitor of the first invite
        // then carries the pass hash.
        call("{\"action\":\"acxCreateVisitor\",\"visit_type\":\"single\",\"arrival_date\":\"2026-12-15\","
                + "\"visitors\":[{\"name\":\"Ann Lee\",\"company_name\":\"Acme\"}]}");
        String pass = call("{\"action\":\"acxGetInvites\"}").getAsJsonObject().getAsJsonArray("invites").get(0).getAsJsonObject()
                .getAsJsonArray("visitors").get(0).getAsJsonObject().get("qr_hash").getAsString();
        MainActivity main = main("qr_reader"); // the demo user is building staff: the scan menu
        FragmentScanMenu menu = shown(main.getSupportFragmentManager(), FragmentScanMenu.class);
        menu.requireView().findViewById(R.id.btnVisitorScanIn).performClick();
        scanned(main, pass);
        FragmentScanResultTemp result = shown(main.getSupportFragmentManager(), FragmentScanResultTemp.class);
        assertEquals("Ann Lee", ((TextView) result.requireView().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anEventTicketScannedAtTheScanMenuShowsItsAttendee() throws Exception {
        // Books session 11 of event 1; the reply's hash is the ticket typed into the event page.
        String ticket = call("{\"action\":\"bookEvents\",\"eventid\":\"1\",\"sessionid\":\"11\"}").getAsJsonObject().get("hash").getAsString();
        MainActivity main = main("qr_reader");
        shown(main.getSupportFragmentManager(), FragmentScanMenu.class).requireView().findViewById(R.id.btnEventScan).performClick();
        View event = shown(main.getSupportFragmentManager(), EventScanFragment.class).requireView();
        event.findViewById(R.id.etDate).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is the twelfth month.
        day.updateDate(2026, 11, 21); // the session's day
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the day on
        ((EditText) event.findViewById(R.id.etQRCode)).setText(ticket);
        event.findViewById(R.id.btn_submit).performClick();
        scanned(main, call("{\"action\":\"getQrCode\"}").getAsString()); // the attendee's code
        EventScanResultFragment result = shown(main.getSupportFragmentManager(), EventScanResultFragment.class);
        assertEquals("Alex Doe", ((TextView) result.requireView().findViewById(R.id.nameLabel)).getText().toString());
    }
}
