/*
 * Signs the demo user in, reaches the home screen and opens four screens, checking what each one
 * shows and what it sends or starts. Screens.standIns readies what the app talks to once for the
 * class, AppStart.stop ends it, and HomeJobsTest's close ends each test's screens. Every wait goes
 * through AppStart.await, whose lambda returns null until its condition holds; a null result then
 * fails the following assertion. open starts a screen through MainActivity.startFragmentOnAction,
 * and installAppFor gives Robolectric's package manager an app to resolve an intent to.
 */
package com.dalteza.fusionapplication.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.comfy.complete.ComfyCompleteFragment;
import com.dalteza.fusionapplication.feature.comfy.main.ComfyFragment;
import com.dalteza.fusionapplication.feature.contactus.FragmentContactUs;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.home.HomeJobsTest;
import com.dalteza.fusionapplication.feature.myqrcode.FragmentMyQRCode;
import com.dalteza.fusionapplication.feature.onboard.OnboardFragment;
import com.dalteza.fusionapplication.feature.taxi.TaxiFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.london.fenchurch.R;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own screens from the menu: QR code, contact us (in settings), comfort, and the onboarding pager (in taxi ranks). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @After
    public void close() {
        new HomeJobsTest().close();
    }

    /**
     * Requires home to be showing first, then starts the screen by its action name. If the screen
     * never appears, the assertion fails with the screen's class name.
     */
    private static <T extends Fragment> T open(MainActivity main, String action, Class<T> screen) throws Exception {
        assertNotNull(Screens.shown(main, HomeFragment.class));
        main.startFragmentOnAction(action, null, null);
        T shown = Screens.shown(main, screen);
        assertNotNull("no " + screen.getSimpleName(), shown);
        return shown;
    }

    /** Registers an app for the intent, as a device with one installed. */
    private static void installAppFor(MainActivity main, Intent intent) {
        // Adds a resolver entry for exactly this intent, so a query for it finds one app. The
        // package and class name only need to be present.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.app";
        app.activityInfo.name = "Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void myQrCodeShowsTheCodeTheStandInIssued() throws Exception {
        MainActivity main = HomeJobsTest.home(AppStart.signIn());
        ImageView qr = open(main, "my_qrcode", FragmentMyQRCode.class).requireView().findViewById(R.id.ivQR);
        // Waits until the view holds a bitmap, which is then read back pixel by pixel.
        Bitmap code = AppStart.await(() -> qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null);
        assertNotNull("no code", code);
        // getPixels fills one int per pixel, row by row, using the width as the stride, which is
        // the layout RGBLuminanceSource reads. decode throws if no code is found.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("M-1001-")); // the demo user's membership id and a fresh part
    }

    /**
     * Contact us opens from a row of the settings screen (SettingsLinksTest follows that row); the
     * test opens the sheet as that row's click does and follows its e-mail link.
     */
    @Test
    public void contactUsOffersTheMailApp() throws Exception {
        MainActivity main = HomeJobsTest.home(AppStart.signIn());
        assertNotNull(Screens.shown(main, HomeFragment.class));
        FragmentContactUs sheet = FragmentContactUs.newInstance();
        sheet.show(main.getSupportFragmentManager(), null);
        // show commits the sheet asynchronously, so the wait ends only once its dialog exists and
        // is showing.
        assertNotNull("no contact us", AppStart.await(() -> sheet.getDialog() != null && sheet.getDialog().isShowing() ? sheet : null));
        // Built from the same address string, so its data can be compared with what the click
        // starts.
        Intent mail = AppUiUtils.createEmailIntent(main.getString(R.string.contactus_email_ID));
        installAppFor(main, mail);
        sheet.getDialog().findViewById(R.id.tvEmail).performClick();
        // Robolectric records started activities. The click must start a chooser that wraps an
        // intent with the same mail data.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(mail.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertTrue(mail.getData().toString(), mail.getData().getSchemeSpecificPart().matches("[^@\\s]+@[^@\\s]+")); // an address, not words
        TextView cancel = sheet.getDialog().findViewById(R.id.btn_cancel);
        assertEquals(main.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        // The wait ends when the dialog is gone or hidden, so a null result means cancel left it
        // open.
        assertNotNull("the sheet stays", AppStart.await(() -> sheet.getDialog() == null || !sheet.getDialog().isShowing() ? sheet : null));
    }

    @Test
    public void aTapOnTheFloorPlanThenTooHotIsSent() throws Exception {
        MainActivity main = HomeJobsTest.home(AppStart.signIn());
        View comfy = open(main, "comfy", ComfyFragment.class).requireView();
        ImageView plan = comfy.findViewById(R.id.map_image);
        // Waits for the plan's bitmap, then checks that no feedback button shows before a position
        // is picked.
        assertNotNull("no floor plan", AppStart.await(() -> plan.getDrawable() instanceof BitmapDrawable ? plan : null));
        assertFalse("feedback before a position", comfy.findViewById(R.id.btn_too_hot).isShown());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the plan's centre, sharing one downTime, make a single
        // tap. The final 0 is the meta state.
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, plan.getWidth() / 2f, plan.getHeight() / 2f, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, plan.getWidth() / 2f, plan.getHeight() / 2f, 0));
        View actions = comfy.findViewById(R.id.action_layout);
        View saved = AppStart.await(() -> actions.getVisibility() == View.VISIBLE ? actions : null);
        // If the layout never shows, the failure message carries the latest toast, which holds
        // whatever the app reported.
        assertNotNull("the position was not saved: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), saved);
        // The tap at the centre of the plan must be described as Level 3.
        assertEquals("Level 3", ((TextView) comfy.findViewById(R.id.selection_description_text)).getText().toString());
        comfy.findViewById(R.id.btn_too_hot).performClick();
        View done = Screens.shown(main, ComfyCompleteFragment.class).requireView();
        TextView sent = done.findViewById(R.id.comfy_success_title); // the stand-in stored the request
        assertEquals(View.VISIBLE, sent.getVisibility());
        assertEquals(main.getString(R.string.comfy_feedback_sent), sent.getText().toString());
    }

    /**
     * Taxi ranks start their tutorial once their Google map is ready, which needs Google Play
     * services on a device; here the test starts from the tutorial call the map's ready state makes.
     */
    @Test
    public void theOnboardingPagerStepsThroughItsPagesAndCloses() throws Exception {
        MainActivity main = HomeJobsTest.home(AppStart.signIn());
        TaxiFragment taxi = open(main, "old_taxi_service", TaxiFragment.class);
        taxi.showTutorialScreen();
        // The tutorial is added to the taxi screen's child fragments. The wait ends when one
        // exists with its view created, so its pager and button can be found.
        OnboardFragment onboard = AppStart.await(() -> taxi.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnboardFragment && f.getView() != null).map(f -> (OnboardFragment) f).findFirst().orElse(null));
        assertNotNull("no onboarding", onboard);
        ViewPager pager = onboard.requireView().findViewById(R.id.walkthrough_pager);
        TextView proceed = onboard.requireView().findViewById(R.id.register_btn);
        // On the first page the button reads next. One click moves the pager to index 1 and
        // relabels the button close. A second click removes the fragment, which the final wait
        // sees as isAdded turning false.
        assertEquals(main.getString(R.string.next), proceed.getText().toString());
        proceed.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.onboard_close), proceed.getText().toString());
        proceed.performClick();
        assertNotNull(AppStart.await(() -> onboard.isAdded() ? null : onboard));
    }
}
