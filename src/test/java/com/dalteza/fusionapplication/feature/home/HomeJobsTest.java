/*
 * Drives the signed-in home screen with Robolectric: the carousel, the what's new sections, pull
 * to refresh and its quick links, the poll and CSAT sheets, a screen's toolbar and the soft update
 * offer. home() marks the user's email validated, starts a MainActivity through resume and records
 * its controller in STARTED; close() tears every recorded activity down after each test, and
 * ContentJobsTest reuses both. Asynchronous results are awaited through AppStart.await, with
 * suppliers that return null until their condition holds. askedNow() asks the poll repository
 * directly what is still put to the user.
 */
package com.dalteza.fusionapplication.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.feature.buildinginfo.FragmentBuildingInfo;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.feature.news.FragmentNews;
import com.dalteza.fusionapplication.feature.noticeboard.FragmentNoticeBoard;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.london.fenchurch.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import app.network.ErrorResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;
import com.dalteza.fusionapplication.data.repository.PollRepository;
import com.dalteza.fusionapplication.data.model.request.polls.PollQuestionRequest;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.robolectric.android.controller.ActivityController;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen of a signed-in user against the backend stand-in: carousel, what's new, quick links, refresh, poll, CSAT, soft update. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Unlike HidAccessTest, this class starts the backend through Screens rather than
        // AppStart, though it still stops it with AppStart.stop.
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The demo user signed in with the email confirmed (as registration leaves it), on home. */
    public static MainActivity home(SessionCache session) throws Exception {
        // The flag is set and the user is stored back through setUser before the activity is
        // built, so startup already sees a validated email.
        session.getUser().isEmailValidated = "1";
        session.setUser(session.getUser());
        // setup() takes the activity through create, start, resume and making it visible, so the
        // returned activity is resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(main);
        return main.get();
    }

    /**
     * Static, so one list collects the activities of every test in this class and of
     * ContentJobsTest, which also starts its screens through home().
     */
    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    /** From @After: the main screens close, so their fragments stop listening to the app's shared observables and requests. */
    @After
    public void close() {
        for (ActivityController<MainActivity> main : STARTED) main.pause().stop().destroy();
        // Clearing after teardown keeps the next test from pausing or destroying activities that
        // are already destroyed.
        STARTED.clear();
    }

    @Test
    public void homeShowsTheCarouselAndWhatsNewWhoseItemOpensTheArticle() throws Exception {
        MainActivity main = home(AppStart.signIn());
        View view = Screens.shown(main, HomeFragment.class).requireView();
        ViewPager2 carousel = view.findViewById(R.id.viewpager2);
        // one banner in the stand-in, wrapped by a copy of it on each side for the loop
        assertNotNull(AppStart.await(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 3 ? carousel : null));
        RecyclerView whatsNew = view.findViewById(R.id.rv_whats_new);
        // Two sections are expected, and the test waits for a laid-out child because the next line
        // reads the first row's view.
        assertNotNull(AppStart.await(() -> whatsNew.getAdapter() != null && whatsNew.getAdapter().getItemCount() == 2 && whatsNew.getChildCount() > 0 ? whatsNew : null));
        TextView heading = whatsNew.getChildAt(0).findViewById(R.id.section_title);
        assertEquals("News", heading.getText().toString());
        heading.performClick(); // the section's own screen
        assertNotNull(Screens.shown(main, FragmentNews.class));
        // Tapping home in the bottom navigation returns from the news screen; the section list is
        // looked up again from the fragment now shown rather than reused from the old view.
        main.<BottomNavigationView>findViewById(R.id.navigation).findViewById(R.id.navigation_home).performClick();
        RecyclerView sections = Screens.shown(main, HomeFragment.class).requireView().findViewById(R.id.rv_whats_new);
        // Each section row holds its own list of articles; this waits for the first section's list
        // to exist.
        RecyclerView news = AppStart.await(() -> sections.getChildCount() > 0 ? sections.getChildAt(0).findViewById(R.id.section_list) : null);
        assertNotNull(AppStart.await(() -> news.getChildCount() > 0 ? news : null));
        ImageView picture = news.getChildAt(0).findViewById(R.id.whats_new_image); // the article's picture, as the stand-in serves it
        // getDrawable stays null until the image load sets the picture, so waiting on it checks
        // that the picture arrived.
        assertNotNull("the card shows no picture", AppStart.await(picture::getDrawable));
        news.getChildAt(0).performClick();
        assertNotNull(Screens.shown(main, FragmentNews.class));
    }

    @Test
    public void theCarouselStandsStillWhileHomeIsPausedAndTurnsAgainOnResume() throws Exception {
        MainActivity main = home(AppStart.signIn());
        ViewPager2 carousel = Screens.shown(main, HomeFragment.class).requireView().findViewById(R.id.viewpager2);
        assertNotNull(AppStart.await(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 3 ? carousel : null));
        // A one-element array lets the anonymous callback count page changes, since it cannot
        // assign a local variable.
        int[] turns = {0};
        carousel.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                turns[0]++;
            }
        });
        // Pausing only the latest controller leaves the activity created and started but not
        // resumed.
        STARTED.get(STARTED.size() - 1).pause(); // as another screen covers home
        // Looper time is advanced rather than waited out, so any timer the carousel posts would
        // fire within these twelve seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("the carousel turned while home was paused", 0, turns[0]);
        STARTED.get(STARTED.size() - 1).resume();
        // Six seconds after resume must be enough for at least one page change; a longer auto-turn
        // delay would fail this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("the carousel did not turn again on resume", turns[0] > 0);
    }

    @Test
    public void pullToRefreshLoadsTheMenuWhoseQuickLinksOpenTheirScreens() throws Exception {
        SessionCache session = AppStart.signIn();
        MainActivity main = home(session);
        View view = Screens.shown(main, HomeFragment.class).requireView();
        // The menu loaded at startup is awaited first, so emptying it below cannot race with that
        // first load.
        assertNotNull(AppStart.await(() -> session.getMenuList() == null || session.getMenuList().isEmpty() ? null : session)); // the start's menu
        session.setMenuItems(new java.util.ArrayList<>()); // the menu is then only what the refresh brings
        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeRefresh);
        // The refresh listener is private to the layout, so it is read by reflection and called
        // the way a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull gesture calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        View quickLinks = view.findViewById(R.id.quick_link_icons);
        // All three must hold together: the quick links are shown, the spinner has stopped and the
        // refresh has refilled the emptied menu.
        assertNotNull(AppStart.await(() -> quickLinks.getVisibility() == View.VISIBLE && !refresh.isRefreshing()
                && !session.getMenuList().isEmpty() ? quickLinks : null));
        assertEquals("Building", ((TextView) quickLinks.findViewById(R.id.quick_link_text_3)).getText().toString());
        // The refresh is also checked not to reset the user's concierge flag, which must still be
        // 1.
        assertEquals("the refresh lost the user's roles", "1", session.getAuthModel().isConcierge);
        quickLinks.findViewById(R.id.quick_link_icon_3).performClick();
        assertNotNull(Screens.shown(main, FragmentBuildingInfo.class));
    }

    @Test
    public void thePollTeaserOpensThePollWhoseAnswerShowsTheResults() throws Exception {
        MainActivity main = home(AppStart.signIn());
        View view = Screens.shown(main, HomeFragment.class).requireView();
        View banner = view.findViewById(R.id.poll_banner_id);
        assertNotNull(AppStart.await(() -> banner.getVisibility() == View.VISIBLE ? banner : null));
        assertEquals("Should the cafe open earlier?", ((TextView) banner.findViewById(R.id.tv_poll_question)).getText().toString());
        banner.findViewById(R.id.tv_answer_now).performClick();
        // Answer now opens a dialog sheet, which is the latest dialog at this point.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioButton) ((android.view.ViewGroup) sheet.findViewById(R.id.poll_answers)).getChildAt(0)).setChecked(true);
        sheet.findViewById(R.id.poll_submit).performClick();
        RecyclerView results = sheet.findViewById(R.id.poll_results);
        assertNotNull(AppStart.await(() -> results.getVisibility() == View.VISIBLE ? results : null));
        assertEquals(2, results.getAdapter().getItemCount());
        // Once the poll is answered, the home screen hides its poll teaser.
        assertEquals(View.GONE, banner.getVisibility());
        // the one vote is Yes: its bar is full, No's empty
        View yes = AppStart.await(() -> results.getChildCount() == 2 && results.getChildAt(0).getWidth() > 0 ? results.getChildAt(0) : null);
        assertNotNull("the results are not laid out", yes);
        assertTrue("no bar shows", yes.findViewById(R.id.ll_progress).getWidth() > 0);
        // A full bar has the same width as its container.
        assertEquals(yes.findViewById(R.id.ll_progress_container).getWidth(), yes.findViewById(R.id.ll_progress).getWidth());
        assertEquals(0, results.getChildAt(1).findViewById(R.id.ll_progress).getWidth());
        assertTrue("the answered poll is offered again", askedNow().polls.isEmpty()); // home shows the first poll it is given
    }

    /** What the stand-in asks the user now (the home's polls and CSAT question). */
    private static GetPollsResponse askedNow() throws InterruptedException {
        // Makes a fresh repository request; onSuccess stores the response, while onError leaves
        // the reference empty so await gets no value from it.
        AtomicReference<GetPollsResponse> asked = new AtomicReference<>();
        new PollRepository().getPolls(new PollQuestionRequest(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                asked.set((GetPollsResponse) data);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        return AppStart.await(asked::get);
    }

    @Test
    public void aScreensToolbarSpansTheTopWithItsTitleAndItsBackLeadsHome() throws Exception {
        MainActivity main = home(AppStart.signIn());
        Screens.shown(main, HomeFragment.class);
        main.startFragmentOnAction("noticeboard", null, null);
        View board = Screens.shown(main, FragmentNoticeBoard.class).requireView();
        CbreToolbar toolbar = board.findViewById(R.id.cbre_toolbar_view);
        View window = main.getWindow().getDecorView();
        // Widths are zero until layout, so the test waits for the toolbar to be laid out before
        // comparing it with the window.
        assertNotNull("the toolbar is not laid out", AppStart.await(() -> toolbar.getWidth() > 0 ? toolbar : null));
        assertEquals(window.getWidth(), toolbar.getWidth());
        TextView title = toolbar.findViewById(R.id.title);
        assertTrue("no title to read", title.getText().length() > 0 && title.getWidth() > 0 && title.getHeight() > 0);
        View back = toolbar.findViewById(R.id.backButton);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The centre of the back arrow in window coordinates, where the touch is sent.
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        long now = SystemClock.uptimeMillis(); // a finger on the back arrow
        // Sending the down and up events through the decor view uses the window's own touch
        // routing, so the back arrow only receives them if nothing laid over it takes them first.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull("back did not lead home", Screens.shown(main, HomeFragment.class));
    }

    @Test
    public void theCsatQuestionIsRatedAndTheStandInNoLongerAsksIt() throws Exception {
        MainActivity main = home(AppStart.signIn());
        Screens.shown(main, HomeFragment.class);
        // The latest dialog only counts once it is showing and carries the CSAT question, so the
        // wait ends on that sheet.
        android.app.Dialog sheet = AppStart.await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.poll_question) != null
                    && "How was your desk clean?".equals(((TextView) d.findViewById(R.id.poll_question)).getText().toString()) ? d : null;
        });
        assertNotNull("no CSAT sheet", sheet);
        ((android.view.ViewGroup) sheet.findViewById(R.id.poll_answers)).getChildAt(3).performClick(); // 4 of 5
        sheet.findViewById(R.id.poll_submit).performClick();
        TextView message = sheet.findViewById(R.id.poll_question);
        // After submitting, the same sheet replaces the question with the thank-you text.
        assertNotNull(AppStart.await(() -> "Thank you for your feedback".equals(message.getText().toString()) ? message : null));
        assertTrue("asked again", askedNow().csat.isEmpty());
    }

    @Test
    public void aNewerAppVersionOffersTheUpdateAndNotNowKeepsItQuiet() throws Exception {
        SessionCache session = AppStart.signIn();
        session.getBuildingData().softUpdateVersion = "99.0"; // as a building whose store lists a newer version
        MainActivity main = home(session);
        // The offer is a CbreModalDialog fragment that the activity shows on this start.
        CbreModalDialog offer = Screens.shown(main, CbreModalDialog.class);
        assertNotNull("no update offer", offer);
        offer.requireView().findViewById(R.id.modalDismissBtn).performClick();
        // Not now stores the offered version in the app preferences.
        assertEquals("99.0", new AppPreferences(main).getSoftUpdate());
        // A second home on the same session acts as the next start, and the saved version keeps
        // the offer from showing.
        MainActivity again = home(session);
        assertNotNull(Screens.shown(again, HomeFragment.class));
        assertFalse(again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CbreModalDialog));
    }

    @Test
    public void theUpdateOfferKeepsItsTextsAndNotNowWhenThePhoneTurns() throws Exception {
        SessionCache session = AppStart.signIn();
        session.getBuildingData().softUpdateVersion = "99.0";
        MainActivity main = home(session);
        assertNotNull("no update offer", Screens.shown(main, CbreModalDialog.class));
        // recreate() rebuilds the activity as a configuration change does, and the fragment
        // manager restores the dialog into the new instance.
        MainActivity turned = STARTED.get(STARTED.size() - 1).recreate().get();
        CbreModalDialog offer = (CbreModalDialog) turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CbreModalDialog).findFirst().get(); // the one the turn restored
        TextView notNow = offer.requireView().findViewById(R.id.modalDismissBtn);
        assertEquals(View.VISIBLE, notNow.getVisibility()); // the offer can't be cancelled: its button is the way out
        assertEquals(turned.getString(R.string.update_available), ((TextView) offer.requireView().findViewById(R.id.modalTitle)).getText().toString());
        notNow.performClick();
        // Waits until the dialog is no longer added, which means not now dismissed it.
        assertNotNull("the offer stayed", AppStart.await(() -> offer.isAdded() ? null : offer));
    }
}
