/*
 * Walks the tenant service request screens through the real MainActivity against a backend started
 * once for the class. top returns the view of the last fragment in the activity's fragment
 * manager. tapUntil keeps tapping a control on that view until the wanted screen is on top with
 * its view made, so a tap can be repeated while the previous screen still waits on a reply.
 * toStepThree and sendRequest chain those taps through the wizard, and list waits for the request
 * list to hold data.
 */
package com.dalteza.fusionapplication.feature.tsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.london.fenchurch.R;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tenant service requests: the wizard's four steps to success, the list, and NPS feedback on a request.
 * The stand-in offers two categories of each kind: with one, step two selects it while it is still
 * setting up, and Robolectric's spinner reports that selection at once (a device reports it after
 * layout), before the step's views are looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class TsrScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /**
     * The last fragment in the manager's list is taken to be the one on top; its view is null
     * while that fragment has none yet.
     */
    private static View top(MainActivity main) {
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    /** Taps the view with that id on the top screen until the next screen is on top (a reply may be due first). */
    private static <T extends Fragment> T tapUntil(MainActivity main, int id, Class<T> next) throws InterruptedException {
        // The view to tap is taken once, before waiting, so every retry taps the same screen's
        // control. The lambda checks for the target before tapping, so no tap is made once the
        // target is on top. A target that never arrives fails with its class name.
        View[] tapped = {top(main)};
        T shown = AppStart.await(() -> {
            List<Fragment> all = main.getSupportFragmentManager().getFragments();
            Fragment f = all.get(all.size() - 1);
            if (next.isInstance(f) && f.getView() != null) return next.cast(f);
            tapped[0].findViewById(id).performClick();
            return null;
        });
        assertNotNull("no " + next.getSimpleName(), shown);
        return shown;
    }

    /** The wizard's first two steps for a request (not an issue): the user's company, Access; then step three, the photo. */
    private static FragmentTSRWizardThree toStepThree(MainActivity main) throws InterruptedException {
        Screens.open(main, "tenant_requests");
        Screens.shown(main, FragmentTSRWelcome.class);
        tapUntil(main, R.id.btnStartWizard, FragmentTSRWizardOne.class);
        FragmentTSRWizardTwo two = tapUntil(main, R.id.btnRequest, FragmentTSRWizardTwo.class);
        ((Spinner) two.requireView().findViewById(R.id.spinner_tenant)).setSelection(1); // the user's company
        ((Spinner) two.requireView().findViewById(R.id.spinner_category)).setSelection(1); // Access: its one subcategory is chosen with it
        // Continue shows only once the choices are complete, so it is awaited before tapUntil taps
        // it.
        View next = two.requireView().findViewById(R.id.btn_continue);
        assertNotNull(AppStart.await(() -> next.getVisibility() == View.VISIBLE ? next : null));
        return tapUntil(main, R.id.btn_continue, FragmentTSRWizardThree.class);
    }

    /** A request through the wizard: a request (not an issue), the user's company, no photo, a description. */
    private static void sendRequest(MainActivity main) throws InterruptedException {
        toStepThree(main);
        FragmentTSRWizardFour four = tapUntil(main, R.id.btnNo, FragmentTSRWizardFour.class); // no photo
        // Yes on step four is tapped before the description is typed; Submit is then retried until
        // the success screen shows.
        four.requireView().findViewById(R.id.btnYes).performClick();
        ((EditText) four.requireView().findViewById(R.id.etDescription)).setText("New card for Sam");
        tapUntil(main, R.id.btnSubmit, FragmentTSRSuccess.class);
    }

    /** The list of the user's requests, once its reply is in. */
    private static ListView list(MainActivity main) throws InterruptedException {
        // A null or empty adapter counts as not loaded, so a list that stays empty fails with that
        // message.
        ListView list = Screens.shown(main, FragmentTSRRequestList.class).requireView().findViewById(R.id.list);
        assertNotNull("empty list", AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null));
        return list;
    }

    @Test
    public void aRequestSentThroughTheWizardIsListed() throws Exception {
        MainActivity main = Screens.main();
        sendRequest(main);
        tapUntil(main, R.id.btnViewRequest, FragmentTSRRequestList.class);
        // Exactly one row is expected after one request is sent.
        assertEquals(1, list(main).getAdapter().getCount());
    }

    @Test
    public void feedbackOnARequestIsTakenOnce() throws Exception {
        MainActivity main = Screens.main();
        sendRequest(main);
        tapUntil(main, R.id.btnViewRequest, FragmentTSRRequestList.class);
        ListView list = list(main);
        // performItemClick gets the adapter's own view for position 0, so the list's item click
        // handling runs as it would for a tap on the first request.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RecyclerView rows = Screens.shown(main, FragmentTenantServiceRequest.class).requireView().findViewById(R.id.rvRequests);
        // The feedback link on the first row of the request's screen opens the feedback form.
        Screens.row(rows, 0).findViewById(R.id.tvFeedBack).performClick();
        FragmentTSRFeedBack feedback = Screens.shown(main, FragmentTSRFeedBack.class);
        ((RatingBar) feedback.requireView().findViewById(R.id.rbRating)).setRating(9);
        ((EditText) feedback.requireView().findViewById(R.id.etDescription)).setText("Quick");
        // Submitting is retried until the success screen shows.
        tapUntil(main, R.id.btnSubmit, FragmentTSRSuccess.class);

        // Reopening the list from the menu loads the request again. Its feedback link must then be
        // GONE, so feedback can be given only once.
        Screens.open(main, "tenant_requests");
        tapUntil(main, R.id.btnViewRequest, FragmentTSRRequestList.class);
        ListView again = list(main);
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        RecyclerView after = Screens.shown(main, FragmentTenantServiceRequest.class).requireView().findViewById(R.id.rvRequests);
        assertEquals(View.GONE, Screens.row(after, 0).findViewById(R.id.tvFeedBack).getVisibility());
    }

    @Test
    public void anIssueWaitsForItsSubcategoryBeforeContinuing() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "tenant_requests");
        Screens.shown(main, FragmentTSRWelcome.class);
        tapUntil(main, R.id.btnStartWizard, FragmentTSRWizardOne.class);
        // btnProblem starts the issue path instead of the request path that btnRequest starts.
        FragmentTSRWizardTwo two = tapUntil(main, R.id.btnProblem, FragmentTSRWizardTwo.class);
        ((Spinner) two.requireView().findViewById(R.id.spinner_category)).setSelection(1); // Heating
        Spinner subcategory = two.requireView().findViewById(R.id.spinner_subcategory);
        // The subcategory spinner gets its adapter only after the category is chosen, so that is
        // awaited before Continue is checked.
        assertNotNull(AppStart.await(() -> subcategory.getAdapter() != null ? subcategory : null)); // Heating: too cold, too hot
        View next = two.requireView().findViewById(R.id.btn_continue);
        // With only the category chosen, Continue stays hidden.
        assertEquals(View.GONE, next.getVisibility());
        // Choosing the subcategory at index 2 is what lets Continue appear.
        subcategory.setSelection(2);
        assertNotNull(AppStart.await(() -> next.getVisibility() == View.VISIBLE ? next : null));
    }

    /** Yes on the photo step asks for the camera; a second Yes before the user has allowed it asks again, and No still goes on. */
    @Test
    public void aSecondYesBeforeTheCameraIsAllowedLeavesTheWizardGoing() throws Exception {
        MainActivity main = Screens.main();
        View three = toStepThree(main).requireView();
        // Two Yes taps in a row, with no permission granted in between; the No tap afterwards must
        // still reach step four.
        three.findViewById(R.id.btnYes).performClick();
        three.findViewById(R.id.btnYes).performClick();
        tapUntil(main, R.id.btnNo, FragmentTSRWizardFour.class);
    }
}
