/*
 * Checks each link on the settings screen of a signed-in main screen, against a backend started
 * once per class. The static ClientConfig.client is switched per test to reach rows that only some
 * client builds show. closeMain restores it and closes the main screen after each test, so later
 * tests see the build's own client. Payments are made directly over HTTP before a screen opens, so
 * the subscription and ledger lists have data. Row lookups and fragment waits reuse helpers from
 * the ordering screen tests.
 */
package com.dalteza.fusionapplication.feature.settings;

import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.has;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.row;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import app.binding.SubscriptionBinding;
import androidx.fragment.app.Fragment;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.contactus.FragmentContactUs;
import com.dalteza.fusionapplication.feature.feedback.FragmentFeedback;
import com.dalteza.fusionapplication.feature.legal.ActivityTerms;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.subscription.details.SubscriptionDetailsFragment;
import com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.CardProvider;
import config.ClientConfig;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The links of the settings screen (menu action my_profile): my QR, cards, subscriptions, ledger, terms, help, feedback, contact. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {
    /**
     * Read when the class loads, before any test changes the static, so it holds the build's own
     * client for restoring.
     */
    private static final AppConsts.CLIENT BUILD = ClientConfig.client;

    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @After
    public void closeMain() {
        // The client is restored even when a test failed midway, so the next test starts in this
        // build's client.
        ClientConfig.client = BUILD;
        Screens.close();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** Settings on a signed-in main screen, in the build of client (some rows are one client's). */
    private static View settings(MainActivity main, AppConsts.CLIENT client) throws Exception {
        // The client must be set before the profile opens, since the rows it shows depend on the
        // client.
        ClientConfig.client = client;
        Screens.open(main, "my_profile");
        return shown(main, FragmentSetting.class).requireView();
    }

    /** A payment as the user's concierge request makes it, charged to the stored card. */
    private static void pay(String payload) throws Exception {
        // Charges are approved only for this one request. The finally turns approval off again
        // even if the request or the assert fails, so other tests keep the default.
        CardProvider.approveCharges(true);
        Request request = new Request.Builder().url(AppConsts.baseUrl + "api.php").header("Authorization", "demo-user-key")
                .post(new FormBody.Builder().add("payload", "{\"action\":\"putServices\",\"card_id\":\"1\"," + payload + "}").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply body is the failure message, so a refused payment shows why.
            assertTrue(response.body().string(), response.isSuccessful());
        } finally {
            CardProvider.approveCharges(false);
        }
    }

    /** The text of the QR code the image shows once it is not before; null after 10 s. */
    private static String code(ImageView image, String before) throws InterruptedException {
        return AppStart.await(() -> {
            // Until a bitmap drawable is set, this returns null and the wait goes on.
            if (!(image.getDrawable() instanceof BitmapDrawable)) return null;
            Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // getPixels fills a row-major ARGB array of width times height entries, which
            // RGBLuminanceSource turns into luminance for the binarizer.
            int[] pixels = new int[code.getWidth() * code.getHeight()];
            code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
                // Text equal to before means the old code is still shown, so the wait continues.
                // With before null, any decoded text is accepted.
                return text.equals(before) ? null : text;
            } catch (com.google.zxing.ReaderException e) {
                return null;
            }
        });
    }

    @Test
    public void myQrCodeShowsTheUsersCodeAndItsRowFetchesAFreshOne() throws Exception {
        View screen = settings(Screens.main(), BUILD);
        ImageView qr = screen.findViewById(R.id.ivQR);
        String first = code(qr, null);
        assertTrue(first, first.startsWith("M-1001-")); // the demo user's membership id and a fresh part
        // The section starts open, so the first click closes it and the second reopens it, which
        // is when a fresh code is shown.
        screen.findViewById(R.id.ll_parent_qr_code).performClick(); // closes
        screen.findViewById(R.id.ll_parent_qr_code).performClick(); // opens
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_my_qr_code).getVisibility());
        // Waits for a code different from first. String.valueOf makes a timeout fail the assert
        // instead of throwing on null.
        assertTrue(String.valueOf(code(qr, first)).startsWith("M-1001-"));
    }

    @Test
    public void cardsListTheStoredCards() throws Exception {
        MainActivity main = Screens.main();
        View screen = settings(main, BUILD);
        screen.findViewById(R.id.ll_parent_payment).performClick();
        screen.findViewById(R.id.rl_payment_option).performClick();
        // The test relies on row to find the entry that shows 4242 in the cards list.
        row(shown(main, ManageCardsFragment.class).requireView().findViewById(R.id.cardsListView), "4242");
    }

    @Test
    public void subscriptionsListTheStoredOnesAndOpenTheirDetails() throws Exception {
        // The subscription is bought before the main screen opens, so the list the settings screen
        // loads includes it.
        pay("\"serviceid\":\"2\",\"plan_id\":\"7\"");
        MainActivity main = Screens.main();
        View screen = settings(main, BUILD);
        screen.findViewById(R.id.ll_parent_my_subscriptions).performClick();
        ViewGroup rows = screen.findViewById(R.id.ll_subscriptions_details);
        // The rows are added from a reply, so the first row is taken once the container has any
        // children.
        View row = AppStart.await(() -> rows.getChildCount() > 0 ? rows.getChildAt(0) : null);
        assertTrue(has(row, "Monthly bike"));
        row.performClick();
        SubscriptionBinding details = SubscriptionBinding.bind(shown(main, SubscriptionDetailsFragment.class).requireView());
        View loading = main.findViewById(R.id.app_progress_bar);
        // the refreshed details and its saved cards are in (the two replies come in either order)
        assertNotNull(AppStart.await(() -> !loading.isShown() && !details.creditCardProgress.isShown() ? true : null));
        assertTrue(has(details.getRoot(), "Monthly bike"));
    }

    /** Only a THE_CAMELLIAS build has the ledger (FragmentSetting.shouldDisplayMyLedger). */
    @Test
    public void theLedgerShowsTheUsersBalanceAndOpensItsTransactions() throws Exception {
        // A pay-now charge to the stored card gives the ledger a debit to show.
        pay("\"serviceid\":\"1\",\"payment_timing\":\"pay_now\"");
        MainActivity main = Screens.main();
        View screen = settings(main, AppConsts.CLIENT.THE_CAMELLIAS);
        ViewGroup ledger = screen.findViewById(R.id.cv_my_ledger);
        ((ViewGroup) ledger.getChildAt(0)).getChildAt(0).performClick(); // its header
        TextView balance = ledger.findViewById(R.id.my_ledger_balance);
        assertNotNull("no balance", AppStart.await(() -> balance.isShown() ? balance : null));
        // Formatting 1f and removing 1.00 leaves only the words around a debit's amount. The
        // balance must start with £ and end with those words, whatever the amount is.
        String owed = main.getString(R.string.balance_debit, 1f).replace("1.00", ""); // a debit's words around its amount
        assertTrue(balance.getText().toString(), balance.getText().toString().startsWith("£") && balance.getText().toString().endsWith(owed));
        assertTrue(has(ledger, main.getString(R.string.my_ledger_with_membership_id, "M-1001")));
        ledger.findViewById(R.id.b_view_transaction).performClick();
        shown(main, LedgerTransactionsFragment.class);
    }

    @Test
    public void termsOpenTheBuildingsTermsPage() throws Exception {
        MainActivity main = Screens.main();
        View screen = settings(main, BUILD);
        screen.findViewById(R.id.ll_parent_terms_policies).performClick();
        screen.findViewById(R.id.ll_terms).performClick();
        Intent terms = AppStart.await(() -> { // the main screen may have started the policy screen before
            // The loop drains every started intent and skips other activities, returning the first
            // terms intent. null keeps the wait going until one is started.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (ActivityTerms.class.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        assertNotNull("no terms screen", terms);
        ActivityTerms page = Robolectric.buildActivity(ActivityTerms.class, terms).setup().get();
        // The terms page is built from the captured intent, and its web view must have loaded the
        // building's terms address.
        assertEquals("https://fenchurch.example/terms", shadowOf((WebView) page.findViewById(R.id.term_webview)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.llBottomView).getVisibility()); // mandatory: read only
    }

    /** {client, row, the screen it opens}: help opens feedback; an HKL build lists feedback and contact us under help. */
    private static final Object[][] ROWS = {
            {BUILD, R.id.rl_Help_Support, FragmentFeedback.class},
            {AppConsts.CLIENT.HKL, R.id.rl_feedback_HKL, FragmentFeedback.class},
            {AppConsts.CLIENT.HKL, R.id.rl_contact_us_HKL, FragmentContactUs.class}};

    @Test
    public void helpFeedbackAndContactRowsOpenTheirScreens() throws Exception {
        // Each entry gets its own main screen, closed at the end of the pass, so one client's
        // screen does not affect the next entry.
        for (Object[] entry : ROWS) {
            MainActivity main = Screens.main();
            View screen = settings(main, (AppConsts.CLIENT) entry[0]);
            // The HKL rows sit in a help section that must be expanded before they can be clicked.
            if (entry[0] == AppConsts.CLIENT.HKL) screen.findViewById(R.id.ll_parent_help_support_HKL).performClick();
            screen.findViewById((int) entry[1]).performClick();
            Fragment top = AppStart.await(() -> {
                List<Fragment> shown = main.getSupportFragmentManager().getFragments();
                Fragment last = shown.get(shown.size() - 1);
                // The top fragment must be both of the expected class and resumed, so a screen
                // still starting does not count yet.
                return ((Class<?>) entry[2]).isInstance(last) && last.isResumed() ? last : null;
            });
            // On failure, the message lists the fragments that were shown instead.
            assertNotNull(entry[2] + " not opened: " + main.getSupportFragmentManager().getFragments(), top);
            Screens.close();
        }
    }
}
