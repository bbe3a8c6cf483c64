package com.dalteza.fusionapplication.feature.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.CommonPaymentBinding;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory;
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.feature.concierge.qrscan.QRScanFragment;
import com.dalteza.fusionapplication.feature.concierge.request.ConciergeRequestFragment;
import com.dalteza.fusionapplication.feature.payment.CommonPaymentConfirmationFragment;
import com.dalteza.fusionapplication.feature.payment.CommonPaymentFragment;
import com.dalteza.fusionapplication.feature.scanservice.conciergescan.ConciergeQRModel;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.CardProvider;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerDataDetail;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Concierge: the services list and its category filter, a request with its custom field and cost, completion, paying with the card, the web tab and its QR dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConciergeScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        CardProvider.approveCharges(false);
        AppStart.stop();
    }

    /** The services list as the menu's concierge action opens it, once its rows are in. */
    private static RecyclerView services(MainActivity main, int count) throws InterruptedException {
        Screens.open(main, "concierge");
        ConciergeListFragment list = Screens.shown(main, ConciergeListFragment.class);
        RecyclerView rows = list.requireView().findViewById(R.id.rvConcierge);
        // Waits for exactly count rows, so a list that has only partly loaded does not pass.
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count ? rows : null));
        return rows;
    }

    /** Taps the row's request button and the request screen's send button. */
    private static ConciergeRequestFragment request(MainActivity main, RecyclerView rows, int row, String answer) throws InterruptedException {
        Screens.row(rows, row).findViewById(R.id.btnSendRequest).performClick();
        ConciergeRequestFragment form = Screens.shown(main, ConciergeRequestFragment.class);
        CustomFieldsContainer fields = form.requireView().findViewById(R.id.llSelect);
        // Only the first child of the container is filled, and it has to be a single-line text
        // field; a null answer leaves the form untouched.
        if (answer != null) ((SingleLineTextFormFieldView) fields.getChildAt(0)).setText(answer);
        form.requireView().findViewById(R.id.btnSave).performClick();
        return form;
    }

    @Test
    public void aFreeLoanWithItsCustomFieldIsRequestedAndCompletes() throws Exception {
        MainActivity main = Screens.main();
        request(main, services(main, 3), 2, "4.12"); // Umbrella loan: free, asks for a desk
        // If no completion screen appears, the latest toast text goes into the failure message, so
        // a refused request shows why.
        RequestCompleteFragment done = Screens.shown(main, RequestCompleteFragment.class);
        assertNotNull("no completion: " + ShadowToast.getTextOfLatestToast(), done);
        assertEquals("Umbrella loan", ((TextView) done.requireView().findViewById(R.id.banner_text)).getText().toString());
        // the request's QR, loaded from the address the reply gives, holds what the concierge's scanner reads
        ImageView qr = done.requireView().findViewById(R.id.qr_image);
        // Keeps waiting until the image view holds a bitmap; any other drawable type, such as a
        // placeholder, does not end the wait.
        Bitmap code = AppStart.await(() -> qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null);
        assertNotNull("no QR", code);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The pixels go through ZXing's QR reader, and the decoded text is parsed as JSON. Only
        // the presence of id and hash is checked.
        ConciergeQRModel scanned = new Gson().fromJson(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText(), ConciergeQRModel.class);
        assertNotNull(scanned.id);
        assertNotNull(scanned.hash);
    }

    @Test
    public void aPricedServiceIsPaidWithTheChosenCard() throws Exception {
        MainActivity main = Screens.main();
        // Approval stays on for the rest of the class until stopBackend turns it off.
        CardProvider.approveCharges(true);
        request(main, services(main, 3), 0, null); // Desk clean: 12.00 plus tax
        CommonPaymentFragment pay = Screens.shown(main, CommonPaymentFragment.class);
        CommonPaymentBinding screen = CommonPaymentBinding.bind(pay.requireView());
        assertNotNull("no card", AppStart.await(() -> screen.cardLayout.getVisibility() == View.VISIBLE ? screen : null)); // the user's card came in
        assertTrue(screen.payNowButton.getText().toString().contains("14.40")); // 12.00 and 20% VAT
        screen.payNowButton.performClick(); // the stand-in charges only the user's own card, and refuses without one
        assertNotNull("not paid: " + ShadowToast.getTextOfLatestToast(), Screens.shown(main, CommonPaymentConfirmationFragment.class));
        WinHmsLedgerResponse[] ledger = new WinHmsLedgerResponse[1];
        // fetchLedger answers through a callback, so the one-element array carries the reply out,
        // and await waits for it to be filled.
        new WinHmsRepository().fetchLedger(new ResponseCallback<WinHmsLedgerResponse>() {
            public void onSuccess(WinHmsLedgerResponse data) { ledger[0] = data; }
            // Any error from the ledger fetch fails the test.
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        }, "1");
        List<WinHmsLedgerDataDetail> charges = AppStart.await(() -> ledger[0]).getDetails();
        // The last ledger entry is taken as the charge just made.
        assertEquals("14.40", charges.get(charges.size() - 1).getDebit()); // charged what the screen showed
    }

    @Test
    public void aServiceWithPlansAsksForOneFirst() throws Exception {
        MainActivity main = Screens.main();
        request(main, services(main, 3), 1, null); // Bike loan: a monthly plan, none chosen
        // The plan prompt appears as an AlertDialog, and only its message is checked.
        AlertDialog alert = AppStart.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.sub_select_plan), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void aCategoryFilterNarrowsTheServices() throws Exception {
        MainActivity main = Screens.main();
        services(main, 3);
        ConciergeListFragment list = Screens.shown(main, ConciergeListFragment.class);
        list.requireView().findViewById(R.id.menuIcon).performClick();
        // The filter sheet is found among the activity's fragments once its dialog exists.
        FragmentFilterCategory filter = AppStart.await(() -> (FragmentFilterCategory) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFilterCategory && ((FragmentFilterCategory) f).getDialog() != null).findFirst().orElse(null));
        RecyclerView categories = filter.getDialog().findViewById(R.id.rv_categories);
        // the sheet as shown: each category a row of its own, and its cancel button
        assertNotNull(AppStart.await(() -> categories.getChildCount() == categories.getAdapter().getItemCount() ? categories : null));
        // A positive height shows that the cancel button was laid out, not merely present.
        assertTrue(filter.getDialog().findViewById(R.id.btn_cancel).getHeight() > 0);
        Screens.row(categories, 1).findViewById(R.id.txtCategoryName).performClick(); // Cleaning
        RecyclerView rows = list.requireView().findViewById(R.id.rvConcierge);
        // The chosen category holds one service, so the list goes from three rows to one.
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 ? rows : null));
    }

    @Test
    public void aServicesLoadTheStandInRefusesEndsTheLoadingWithTheEmptyState() throws Exception {
        MainActivity main = Screens.main();
        SessionCache session = ((CbreApplication) main.getApplication()).getCbreConfig();
        assertNotNull(AppStart.await(session::getMenuList)); // the menu came in with the user's key
        // The menu has already loaded with the valid key; replacing the key only now leaves the
        // services request as the refused one.
        session.getUser().authToken = "a-deleted-account"; // a key the stand-in no longer knows
        Screens.open(main, "concierge");
        View view = Screens.shown(main, ConciergeListFragment.class).requireView();
        // A pass needs both conditions: the loading view gone and the empty view shown.
        assertNotNull("still loading", AppStart.await(() -> view.findViewById(R.id.loadingState).getVisibility() == View.GONE
                && view.findViewById(R.id.empty_services).getVisibility() == View.VISIBLE ? view : null));
    }

    @Test
    public void theWebTabShowsMyRequestsAndAPagesCodeOpensTheQrDialog() throws Exception {
        MainActivity main = Screens.main();
        services(main, 3);
        ConciergeListFragment list = Screens.shown(main, ConciergeListFragment.class);
        list.requireView().findViewById(R.id.btnConcierge).performClick();
        WebView web = list.requireView().findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The expected address is the fenchurch.baseUrl property followed by the page name, the
        // user key and the action.
        assertEquals(System.getProperty("fenchurch.baseUrl") + "webview.php?userkey=demo-user-key&action=getMyConciergeRequests", shadowOf(web).getLastLoadedUrl());
        Object page = shadowOf(web).getJavascriptInterface("Android");
        Method post = page.getClass().getMethod("postMessage", String.class);
        // The bridge is the JavaScript interface registered as "Android". postMessage is called
        // through reflection, with access forced, in the way the page would call it.
        post.setAccessible(true);
        post.invoke(page, "REQ-1"); // the page posts a request's code
        // The QR dialog is looked for among the list's child fragments, not the activity's.
        assertNotNull("no QR dialog", AppStart.await(() -> list.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QRScanFragment).findFirst().orElse(null)));
    }
}
