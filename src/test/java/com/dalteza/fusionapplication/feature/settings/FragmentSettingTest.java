/*
 * Drives the My profile screen of a running MainActivity under Robolectric and checks each change
 * it saves against the test backend, mostly by restarting the app and reopening the screen. A new
 * backend is started before every test and stopped after it, so building moves and account
 * deletion do not carry into the next test. open() starts the main screen and waits for the
 * session's auth model, reload() restarts the app, and both end in profile(), which waits for a
 * newly built FragmentSetting view and stores it in the shared screen field that tests then query.
 * pick, selected and toast wrap option dialogs, selection reads and toast checks, each polling
 * through AppStart.await.
 */
package com.dalteza.fusionapplication.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.fragment.app.Fragment;
import app.form.RadioQuantityRow;
import com.canhub.cropper.CropImageView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.customview.ImageSelectionBottomSheet;
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import org.robolectric.Robolectric;
import com.dalteza.fusionapplication.feature.splash.SplashActivity;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.london.fenchurch.R;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import notifiers.AvatarLoadNotifier;
import notifiers.ProfileSaveNotifier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile (FragmentSetting) opened from the signed-in main screen's menu, each job against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {
    /**
     * The activity the current test drives; reload() replaces it, and the building test swaps in
     * the main screen rebuilt after the splash.
     */
    private MainActivity main;
    /**
     * The application's SessionCache, taken once in open(); reload() does not reassign it, so
     * tests keep reading the user and building data from this object after saves.
     */
    private SessionCache session;
    /**
     * The last My profile view found by profile(); the next profile() call compares against it to
     * tell a freshly built screen from the old one.
     */
    private View screen;

    /** A fresh stand-in each test: the jobs move the demo user to another building and delete it. */
    @Before
    public void startBackend() throws Exception {
        Screens.standIns();
    }

    @After
    public void stopBackend() throws Exception {
        // Stops what the @Before started, so the next test gets a backend with the demo user in
        // its first building again.
        AppStart.stop();
    }

    /** The demo user on the main screen once the user's roles came (they show the default floor), then My profile. */
    private View open() throws Exception {
        main = Screens.main();
        session = ((CbreApplication) main.getApplication()).getCbreConfig();
        // assertNotNull fails the test here if the wait ends without an auth model, instead of
        // failing later inside profile().
        assertNotNull(AppStart.await(session::getAuthModel));
        return profile();
    }

    /** The next load: the app started again, My profile opened again. */
    private View reload() throws Exception {
        main = Screens.start();
        return profile();
    }

    /** Opens My profile from the menu as the user does; the new screen's view. */
    private View profile() throws Exception {
        // The previous view is kept so the wait below accepts only a view from a new fragment;
        // without this check, reload() could return the screen from before the restart.
        View before = screen;
        Screens.open(main, "my_profile");
        screen = AppStart.await(() -> {
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            // The topmost fragment is the last one in the manager's list; an empty list gives
            // null, so the condition yields null and await keeps polling.
            Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return top instanceof FragmentSetting && top.getView() != null && top.getView() != before ? top.getView() : null;
        });
        assertNotNull("My profile did not open", screen);
        return screen;
    }

    /** Taps a selection field and picks the option at index in the list it shows. */
    private static void pick(View field, int index) throws Exception {
        // The click goes to the field's inner inputView, which opens its options as an
        // AlertDialog.
        field.findViewById(R.id.inputView).performClick();
        // Waits until an AlertDialog has been shown, then clicks the item at index through its
        // shadow; index 0 is the first option.
        shadowOf(AppStart.await(ShadowAlertDialog::getLatestAlertDialog)).clickOnItem(index);
    }

    /**
     * Returns the first element of the field's selection as a String, or null while the value is
     * not a SelectionValue, so callers can poll it through await until the field is filled.
     */
    private static String selected(View field) {
        FormFieldValue value = ((SelectionFormFieldView) field).getValue();
        return value instanceof FormFieldValue.SelectionValue ? (String) ((FormFieldValue.SelectionValue) value).getSelection().getFirst() : null;
    }

    /**
     * Resolves the string resource, then waits until the newest toast has exactly that text; if a
     * different toast shows or none does, await gives nothing and assertEquals fails showing the
     * expected text.
     */
    private void toast(int text) throws Exception {
        String expected = main.getString(text);
        assertEquals(expected, AppStart.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null));
    }

    @Test
    public void detailsSavedComeBackOnTheNextLoad() throws Exception {
        // The personal section's header is tapped first, as a user does, before the first-name
        // field is edited through the screen field that open() set.
        open().findViewById(R.id.ll_parent_personal).performClick();
        ((SingleLineTextFormFieldView) screen.findViewById(R.id.firstNameField)).setText("Sam");
        screen.findViewById(R.id.btnSave).performClick();
        toast(R.string.toast_details);
        // reload() builds a new screen, so the first name read here is what the app loaded back
        // after the restart, not the edited view.
        assertEquals("Sam", ((SingleLineTextFormFieldView) reload().findViewById(R.id.firstNameField)).getText());
        // the stand-in has it: the user's profile as the app loads it with the building data
        ApiManager.getInstance().requestVendorList(main, new JSONObject().put("buildingid", "1").put("action", "getBuildingData"), "");
        // The building data reply comes in asynchronously, so this polls the session until it
        // carries the saved first name.
        assertNotNull(AppStart.await(() -> "Sam".equals(session.getBuildingData().userFirstName) ? true : null));
    }

    @Test
    public void dailyOrderReplyReachesMyProfile() throws Exception {
        open();
        // Set from the observer's callback, which may run later, so an AtomicBoolean is read in
        // the await below.
        AtomicBoolean heard = new AtomicBoolean();
        Observer saved = (o, model) -> heard.set(true);
        ProfileSaveNotifier.getInstance().addObserver(saved);
        try {
            ApiManager.getInstance().requestDailyOrder(main, new JSONObject().put("action", "dailyOrder"), "daily");
            assertNotNull("the daily order's reply reached no listener", AppStart.await(() -> heard.get() ? true : null));
        } finally {
            // Removed in finally so that a failed wait does not leave this listener on the shared
            // notifier for later tests.
            ProfileSaveNotifier.getInstance().deleteObserver(saved);
        }
    }

    @Test
    public void notificationTypesChosenAreTickedOnTheNextLoad() throws Exception {
        open().findViewById(R.id.ll_parent_notification).performClick();
        // SMS is ticked on top of the default-ticked notification type, so after the reload both
        // boxes are expected to be checked.
        screen.findViewById(R.id.cb_sms).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        toast(R.string.toast_details);
        reload();
        assertTrue(((CompoundButton) screen.findViewById(R.id.cb_sms)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.cb_notification)).isChecked());
    }

    @Test
    public void noNotificationTypeIsRefused() throws Exception {
        open().findViewById(R.id.ll_parent_notification).performClick();
        screen.findViewById(R.id.cb_notification).performClick(); // the one ticked by default
        screen.findViewById(R.id.btnSave).performClick();
        // With the only ticked type unticked, none remains; saving then shows toast_visitor_text
        // instead of the toast_details seen when a save goes through.
        toast(R.string.toast_visitor_text);
    }

    @Test
    public void defaultFloorSavedIsChosenOnTheNextLoad() throws Exception {
        View floor = open().findViewById(R.id.defaultFloorField);
        assertEquals("Level 3", AppStart.await(() -> selected(floor))); // the stand-in's default for the demo user
        // Option index 1 is the one the next load must show as "Level 5", different from the
        // default checked above.
        pick(floor, 1);
        screen.findViewById(R.id.btnSave).performClick();
        toast(R.string.toast_details);
        View next = reload().findViewById(R.id.defaultFloorField);
        // The reloaded field fills after its data comes in, so its selection is polled rather than
        // read once.
        assertEquals("Level 5", AppStart.await(() -> selected(next)));
    }

    @Test
    public void interestGroupsSavedAreSelectedOnTheNextLoad() throws Exception {
        open().findViewById(R.id.rl_interest_accordian).performClick();
        ViewGroup groups = screen.findViewById(R.id.ll_interest_container);
        // Waits until both group rows are built from the reply before the second group's rows are
        // touched.
        assertNotNull(AppStart.await(() -> groups.getChildCount() == 2 ? groups : null));
        ((RadioQuantityRow) groups.getChildAt(1).findViewById(2)).setChecked(true); // Clubs: Chess, after "none" and Book club
        // Interests have their own save button, separate from the btnSave used by the other
        // sections.
        screen.findViewById(R.id.btnSaveInterests).performClick();
        toast(R.string.interest_groups_updated_msg);
        ViewGroup next = reload().findViewById(R.id.ll_interest_container);
        assertNotNull(AppStart.await(() -> next.getChildCount() == 2 ? next : null));
        // The same row, id 2 inside the second group, found on the reloaded screen after its two
        // groups are built again.
        assertTrue(((RadioQuantityRow) next.getChildAt(1).findViewById(2)).isChecked());
    }

    @Test
    public void avatarPickedAndCroppedIsTheNextLoadsPicture() throws Exception {
        open().findViewById(R.id.tvChangeProfile).performClick();
        // The bottom sheet is looked for anywhere among the fragments, not only on top, and only
        // once its view exists.
        ImageSelectionBottomSheet sheet = AppStart.await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageSelectionBottomSheet && f.getView() != null).map(f -> (ImageSelectionBottomSheet) f).findFirst().orElse(null));
        sheet.requireView().findViewById(R.id.btnGallery).performClick();
        // the gallery is another app: it hands back the picture the user picked
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        View crop = screen.findViewById(R.id.rl_crop_view);
        // The picked picture's result shows the crop panel; waiting for it makes sure the result
        // was handled before the cropper is used.
        assertNotNull(AppStart.await(() -> crop.getVisibility() == View.VISIBLE ? crop : null));
        // the cropper's loader sizes the picture by the device's GL texture limit (native EGL, which
        // Robolectric lacks): the crop view gets a picture as its loader hands it on
        CropImageView cropper = screen.findViewById(R.id.cropimageview);
        cropper.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertNotNull(AppStart.await(() -> cropper.getWidth() > 0 ? cropper : null)); // laid out, with its crop window
        // Saving the crop starts the upload, whose progress bar the next wait watches until it is
        // hidden.
        screen.findViewById(R.id.btn_save).performClick();
        View uploading = screen.findViewById(R.id.progressBar_load_image);
        assertNotNull(AppStart.await(() -> uploading.getVisibility() == View.GONE ? uploading : null)); // the upload's reply
        AtomicReference<String> loaded = new AtomicReference<>();
        // The notifier hands over a ProfilePicModel; its image URL is kept for the check after
        // reload.
        Observer avatar = (o, model) -> loaded.set(((ProfilePicModel) model).image);
        // Registered only after the upload finishes, so what it captures is the avatar loaded by
        // the reload below.
        AvatarLoadNotifier.getInstance().addObserver(avatar);
        try {
            reload();
            // String.valueOf turns a still-null reference into "null", which does not end with the
            // path, so the wait keeps polling until a load has arrived.
            assertNotNull(AppStart.await(() -> String.valueOf(loaded.get()).endsWith("avatars/M-1001.jpg") ? true : null));
        } finally {
            AvatarLoadNotifier.getInstance().deleteObserver(avatar);
        }
    }

    @Test
    public void changedBuildingRestartsTheSplashInTheNewTenancy() throws Exception {
        // The change-building section opens from its header; its content must be visible before
        // its fields are picked.
        open().findViewById(R.id.ll_changeBuildingHeader).performClick();
        View content = screen.findViewById(R.id.changeBuildingContentHolder);
        assertNotNull(AppStart.await(() -> content.getVisibility() == View.VISIBLE ? content : null));
        pick(screen.findViewById(R.id.buildingField), 1); // Lime Court
        pick(screen.findViewById(R.id.tenantField), 0); // Initech
        // Submitting the change closes the main screen and starts the splash, which the next lines
        // check.
        screen.findViewById(R.id.b_changeBuilding).performClick();
        assertNotNull("the main screen did not close", AppStart.await(() -> main.isFinishing() ? true : null));
        // The activity the finishing main screen started; its intent is reused below to build the
        // splash.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The session user already points at the new building before anything restarts.
        assertEquals("2", session.getUser().buildingID);
        // the new building's data came in before the app starts again: the stand-in has the user in its tenancy
        assertEquals("2 20", session.getBuildingData().buildingID + " " + session.getBuildingData().tenantID);

        Screens.close(); // the finished main screen ends
        // The splash is built from the captured intent, so it starts with what the main screen
        // handed it.
        android.app.Activity started = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Waits until the splash launches its next activity, whose intent then builds the new main
        // screen.
        Intent home = AppStart.await(() -> shadowOf(started).getNextStartedActivity());
        main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertNotNull(Screens.shown(main, HomeFragment.class));
        View homeView = Screens.shown(main, HomeFragment.class).requireView();
        // The home screen shows text from the new building's data, polled because it loads after
        // start.
        assertNotNull("no Lime Court banner", AppStart.await(() -> Screens.texts(homeView).contains("Roof terrace") ? true : null));
        assertEquals("2", session.getBuildingData().buildingID); // home reloaded the new building
    }

    @Test
    public void deletedAccountClearsTheSessionAndRestartsTheApp() throws Exception {
        // Opens the data section that holds the clear-data row.
        open().findViewById(R.id.ll_parent_data).performClick();
        screen.findViewById(R.id.rl_clear_data).performClick();
        AlertDialog confirm = AppStart.await(ShadowAlertDialog::getLatestAlertDialog);
        // Only the positive button of the confirmation goes on to delete the account.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull("the main screen did not close", AppStart.await(() -> main.isFinishing() ? true : null));
        Intent next = shadowOf(main).getNextStartedActivity(); // the latest
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName()); // the app's start
        // After deletion the session holds no user.
        assertNull(session.getUser());
    }
}
