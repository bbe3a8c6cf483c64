/*
 * Drives the small request screens inside a signed-in MainActivity opened through the Screens
 * helpers, with replies from a backend started once per class. Spinner choices and toasts arrive
 * asynchronously, so pick and toastAfter wait through AppStart.await instead of reading state
 * straight after a click. The tests cover an IT request that is only sent once, a feedback form
 * that refuses row 0, and a redirect that loads the backend's address into a web view. They also
 * cover a web tile's toolbar title, the error toast for an unknown redirect, and an upload dialog
 * that reports its batches in order.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.feedback.FragmentFeedback;
import com.dalteza.fusionapplication.feature.upload.UploadProgressDialog;
import com.dalteza.fusionapplication.feature.urlredirect.UrlRedirectFragment;
import com.dalteza.fusionapplication.feature.webview.FragmentToolbarWebView;
import com.london.fenchurch.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Pair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The small request screens: IT service request, feedback, the URL redirect, and the upload progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class RequestScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** Picks a spinner's row once its adapter (from a reply) holds it. */
    private static void pick(Spinner spinner, int position) throws InterruptedException {
        // The adapter must exist and hold more rows than position, or setSelection would have
        // nothing to select. A reply that never comes therefore fails here with "no choices"
        // rather than as a wrong selection later.
        assertNotNull("no choices", AppStart.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position ? spinner : null));
        spinner.setSelection(position);
        // The selection change is posted, so this waits until the spinner reports the position.
        // The returned value is ignored.
        AppStart.await(() -> spinner.getSelectedItemPosition() == position ? spinner : null);
    }

    private static String toastAfter(Runnable tap) throws InterruptedException {
        // Resetting first makes sure the text returned is from this tap, not a toast left by an
        // earlier step or test.
        ShadowToast.reset();
        tap.run();
        // Waits for a non-null latest toast text and returns it, or whatever await gives on
        // timeout, for the caller's assertEquals.
        return AppStart.await(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void anItRequestIsSentOnceFromItsCategoryAndSubcategory() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "it_service_request");
        FragmentITService it = Screens.shown(main, FragmentITService.class);
        pick(it.requireView().findViewById(R.id.spinner_category), 1); // Hardware
        Spinner subcategory = it.requireView().findViewById(R.id.spinner_subcategory);
        // The subcategory list is filled only after the category has been chosen, so pick has to
        // wait for it rather than set the selection at once.
        pick(subcategory, 1);
        // the subcategory's name is listed (and sent), its preset description fills the text
        assertEquals("Laptop", subcategory.getSelectedItem().toString());
        EditText description = it.requireView().findViewById(R.id.etDescription);
        // The description is overwritten afterwards, so the text sent is the typed one, not the
        // preset.
        assertEquals("My laptop is not working.", description.getText().toString());
        description.setText("The screen flickers");
        assertEquals("Your IT request (Hardware, Laptop) has been sent.", toastAfter(() -> it.requireView().findViewById(R.id.btn_submit).performClick())); // the stand-in's reply
        // A second click on the same screen must not send again; the screen answers with the
        // already-sent toast instead of a new reply.
        assertEquals(main.getString(R.string.toast_request_already_sent), toastAfter(() -> it.requireView().findViewById(R.id.btn_submit).performClick()));
    }

    @Test
    public void feedbackIsSentWithItsCategoryAndAskedForOneFirst() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "feedback");
        FragmentFeedback feedback = Screens.shown(main, FragmentFeedback.class);
        ((EditText) feedback.requireView().findViewById(R.id.etDescription)).setText("More plants please");
        Spinner category = feedback.requireView().findViewById(R.id.spinner_category);
        // Row 0 does not count as a category, so the submit below is refused with the
        // at-least-one-category toast before row 1 is picked.
        pick(category, 0);
        assertEquals(main.getString(R.string.toast_atleast_one_category), toastAfter(() -> feedback.requireView().findViewById(R.id.btn_submit).performClick()));
        pick(category, 1); // Cleaning
        assertEquals("Thank you, your feedback on Cleaning has been sent.", toastAfter(() -> feedback.requireView().findViewById(R.id.btn_submit).performClick()));
    }

    @Test
    public void theUrlRedirectOpensTheAddressTheBackendGives() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "url_redirect");
        FragmentToolbarWebView page = Screens.shown(main, FragmentToolbarWebView.class);
        WebView web = page.requireView().findViewById(R.id.webView);
        // The wait returns the web view's last loaded URL once one exists; the expected address
        // carries the signed-in user's key as a query parameter.
        assertEquals("https://fenchurch.example/portal?userkey=demo-user-key", AppStart.await(() -> shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void theWebTilesPageIsTitledWithTheTilesName() throws Exception {
        MainActivity main = Screens.main();
        Screens.tapMenuItem(main, "webview");
        FragmentToolbarWebView page = Screens.shown(main, FragmentToolbarWebView.class);
        // The title is the TextView with id title inside the toolbar view, not the activity's
        // title.
        assertEquals("Web", ((TextView) page.requireView().findViewById(R.id.cbre_toolbar_view).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anUnknownRedirectShowsTheBackendsError() throws Exception {
        MainActivity main = Screens.main();
        // display is called directly with a location the backend does not know, and the reply's
        // error text is what appears in the toast.
        assertEquals("Unknown location", toastAfter(() -> UrlRedirectFragment.newInstance("Portal", "nowhere", null).display(main)));
    }

    @Test
    public void theUploadDialogSendsEachBatchInTurn() throws Exception {
        MainActivity main = Screens.main();
        UploadProgressDialog dialog = UploadProgressDialog.Companion.newInstance();
        List<String> seen = new ArrayList<>();
        dialog.setListener(new UploadProgressDialog.UploadListener() {
            public void onError(String message) { seen.add("error " + message); }
            public void onCancel(String uploadId) { seen.add("cancel"); }
            public void onData(String uploadId, List<Long> ids) { seen.add(uploadId + ":" + ids.size()); }
            public void onComplete() { seen.add("done"); }
        });
        dialog.show(main.getSupportFragmentManager(), null);
        // The uploads start only once the dialog's view exists.
        AppStart.await(dialog::getView);
        // Batches without photos: under Robolectric a photo's resized copy lands in an external
        // Pictures folder outside the file provider's external-files root, so it can't be shared.
        dialog.uploadFiles(Arrays.asList(new Pair<>("a", Collections.<Uri>emptyList()), new Pair<>("b", Collections.<Uri>emptyList())));
        // The wait stops at either completion or the first error. A failure then shows up in the
        // list compared below instead of as a timeout.
        AppStart.await(() -> seen.contains("done") || seen.stream().anyMatch(s -> s.startsWith("error")) ? seen : null);
        // onData records each batch as upload id and id count, which is zero here because no
        // photos are sent. The order a:0, b:0, done shows batch a finishes before b and onComplete
        // comes last.
        assertEquals(Arrays.asList("a:0", "b:0", "done"), seen);
    }
}
