/*
 * Runs the loading-bay screens of the real app against a backend started once for the class, using
 * helpers shared from the shared-space screen tests to open menu entries, find shown fragments and
 * reach list rows. One test walks the whole path: pick a bay, fill in and validate the request
 * form, find the request under my requests, check its details and notice period, cancel it, then
 * read the status back through the view model. The other gives the signed-in session a user of its
 * own with one request booked through the backend's API, and checks that the details dialog does
 * not reopen when the activity is recreated.
 */
package com.dalteza.fusionapplication.feature.dalvinia;

import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.listed;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.openMenu;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.tap;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.row;
import static com.dalteza.fusionapplication.feature.sharedspace.SpacesScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import androidx.fragment.app.Fragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import androidx.lifecycle.ViewModelProvider;
import app.dalvinia.BayRequestAdapterItem;
import app.network.Resource;
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayStatus;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsViewModel;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.SettingRepository;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import java.time.LocalDate;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.dalteza.fusionapplication.feature.dalvinia.bays.DalviNiaListFragment;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsFragment;
import com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestFragment;
import com.dalteza.fusionapplication.feature.dalvinia.requestdetails.RequestDetailsDialogFragment;
import com.london.fenchurch.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Loading bays through the real app against the stand-in: the bay list, a request, my requests, cancel. */
@RunWith(RobolectricTestRunner.class)
public class LoadingBayScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aBayRequestedFromTheListIsListedInMyRequestsAndCancelled() throws Exception {
        MainActivity main = openMenu("loading_bay");
        DalviNiaMainFragment screen = shown(main.getSupportFragmentManager(), DalviNiaMainFragment.class);
        DalviNiaListFragment list = shown(screen.getChildFragmentManager(), DalviNiaListFragment.class);
        // Tapping the first bay row opens the request form.
        row(listed(list, R.id.dalviNiaRecyclerView, 1), 0).performClick();

        DalviNiaRequestFragment request = shown(main.getSupportFragmentManager(), DalviNiaRequestFragment.class);
        SettingRepository form = SettingRepository.bind(request.requireView());
        // The building options load asynchronously, so the form is used only once they are there.
        assertNotNull(AppStart.await(() -> form.buildingField.getOptions().isEmpty() ? null : form));
        form.buildingField.selectItem(0, 0);
        // Floor option index 2 is ground, which the details check below relies on.
        form.floorNumberField.selectItem(2, 0); // ground
        // The label of the second vehicle option is kept so the details can be matched against it.
        String van = main.getResources().getStringArray(R.array.loading_bay_vehicles)[1];
        form.vehicleDetailsField.selectItem(1, 0);
        // Submitting with no day chosen shows the field error built from the day's label.
        form.submitBtn.performClick(); // no day yet: the day field says so by its name
        assertTrue(Screens.texts(form.accessDateField).contains(main.getString(R.string.custom_field_error, main.getString(R.string.loading_bay_day))));
        form.accessDateField.performClick();
        // Item 1 is the second bookable day; the arrival times load only after a day is chosen.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the second bookable day
        assertNotNull(AppStart.await(() -> form.arrivalTimeField.getOptions().isEmpty() ? null : form));
        form.arrivalTimeField.selectItem(0, 0);
        form.companyField.setText("Acme");
        form.registrationNumberField.setText("AB12 CDE");
        form.submitBtn.performClick();
        assertNotNull("no confirmation", shown(main.getSupportFragmentManager(), ConfirmationFragment.class));

        DalviNiaMainFragment before = screen;
        // Opening the entry again replaces the main fragment, so the old instance is kept to tell
        // the two apart.
        tap(main, AppUiUtils.getAppSession(main), "loading_bay"); // back to loading bays, on my requests
        screen = AppStart.await(() -> {
            Fragment again = main.getSupportFragmentManager().findFragmentByTag(DalviNiaMainFragment.class.getName());
            // Accepts only a different, non-null instance that already has its view.
            return again != before && again != null && again.getView() != null ? (DalviNiaMainFragment) again : null;
        });
        // The last tab is my requests.
        screen.selectLastTab();
        MyBayRequestsFragment mine = shown(screen.getChildFragmentManager(), MyBayRequestsFragment.class);
        RecyclerView requests = listed(mine, R.id.dalviNiaRecyclerView, 1);
        View mineRow = row(requests, 0);
        // the bay's notice is in hours: two of them
        assertEquals(main.getString(R.string.loading_bay_cancel_within, DateTimeUtil.formatMinutes(main, 120)),
                ((TextView) mineRow.findViewById(R.id.cancellationRow).findViewById(R.id.subtitleView)).getText().toString());
        mineRow.findViewById(R.id.viewDetailsBtn).performClick(); // the request as the stand-in keeps it
        List<String> details = Screens.texts(shown(screen.getChildFragmentManager(), RequestDetailsDialogFragment.class).requireView());
        // The details must show both the chosen vehicle and the ground floor.
        assertTrue(details.toString(), details.contains(van) && details.contains(main.getString(R.string.loading_bay_ground)));
        mineRow.findViewById(R.id.cancelRequestBtn).performClick();
        CbreModalDialog ask = shown(screen.getChildFragmentManager(), CbreModalDialog.class);
        ask.requireView().findViewById(R.id.modalCtaBtn).performClick();
        assertNotNull("no cancellation shown", shown(main.getSupportFragmentManager(), ConfirmationFragment.class));

        // Using the fragment as owner returns the view model the fragment already uses, so the
        // fetch updates that screen's state.
        MyBayRequestsViewModel stored = new ViewModelProvider(mine).get(MyBayRequestsViewModel.class);
        stored.fetchMyRequests(); // read back from the stand-in
        // Polls until the state becomes a Success holding the list.
        Resource.Success<List<BayRequestAdapterItem>> after = AppStart.await(() -> stored.getRequestsState().getValue() instanceof Resource.Success
                ? (Resource.Success<List<BayRequestAdapterItem>>) stored.getRequestsState().getValue() : null);
        assertEquals(BayStatus.CANCELLED, after.getData().get(0).getRequestStatus());
    }

    /** A user of their own (registered as the registration screens do it), with one bay request booked, so the other case's list is not theirs. */
    private static String userWithARequest() throws Exception {
        // A new user from the payment screen tests; the key it returns is sent as the
        // Authorization header.
        String key = com.dalteza.fusionapplication.feature.payment.PaymentScreensTest.newUser();
        // Books directly through the API, three days ahead at 06:00, and closes the response
        // without reading it.
        new OkHttpClient().newCall(new Request.Builder().url(AppConsts.baseUrl + "api.php").header("Authorization", key).post(new FormBody.Builder().add("payload",
                "{\"action\":\"requestLoadingBay\",\"department_id\":\"1\",\"date\":\"" + LocalDate.now().plusDays(3) + "\",\"time\":\"06:00\"}").build()).build()).execute().close();
        return key;
    }

    /** A request's details open once when tapped, and not again by themselves when the screen is rebuilt (the phone turned). */
    @Test
    public void aRequestsDetailsOpenWhenTappedAndNotAgainWhenTheScreenIsRebuilt() throws Exception {
        SessionCache session = AppStart.signIn();
        UserModel user = session.getUser();
        user.authToken = userWithARequest();
        // The session is given the new user's token before the main screen starts, so the screen
        // lists this user's request only.
        session.setUser(user);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.shown(screen.get(), HomeFragment.class);
        // The screen is shown directly instead of going through the menu.
        MyBayRequestsFragment.Companion.create(null).display(screen.get());
        row(listed(Screens.resumed(screen.get(), MyBayRequestsFragment.class), R.id.dalviNiaRecyclerView, 1), 0).findViewById(R.id.viewDetailsBtn).performClick();
        Screens.resumed(screen.get(), RequestDetailsDialogFragment.class).dismiss(); // closed

        screen.recreate();
        // Idling after the rebuild lets any restored dialog attach before the fragment list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the details opened again by themselves", screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(RequestDetailsDialogFragment.class::isInstance));
    }
}
