/*
 * Pins down three rules behind the home screen, one per test. A reload the backend refuses
 * surfaces as a Resource.Failure with the backend's message. isSoftUpdateRequired offers an update
 * only for a store version above the app's. The poll sheet's submit button follows the poll's
 * minimum and maximum answer counts. The first and last tests need the test backend and a
 * signed-in session, while the version test uses only preferences and a BuildingDataModel.
 */
package com.dalteza.fusionapplication.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.network.Resource;
import app.text.FormatExtensionsKt;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.repository.AppMenuRepository;
import com.dalteza.fusionapplication.data.repository.BuildingRepository;
import com.dalteza.fusionapplication.data.repository.HomeRepository;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.response.poll.Answer;
import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;
import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;
import com.dalteza.fusionapplication.data.model.response.poll.Rules;
import com.dalteza.fusionapplication.feature.polls.view.PollBanner;
import com.london.fenchurch.R;
import dialogs.PollBottomSheetDialog;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.AfterClass;
import polls.PollPresenter;
import polls.PollsPresenter;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules home rests on: a refused reload, which store versions offer an update, how many answers a poll takes. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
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
        // Reuses HomeJobsTest's close. It destroys every activity in the shared static STARTED
        // list, including the one home() builds in the poll test.
        new HomeJobsTest().close();
    }

    @Test
    public void aReloadTheStandInRefusesEndsInFailureWithItsMessage() throws Exception {
        SessionCache session = AppStart.signIn();
        session.getUser().authToken = "a-deleted-account"; // a key the stand-in no longer knows
        // The view model is built directly with fresh repositories and the signed-in session,
        // without any screen.
        HomeViewModel viewModel = new HomeViewModel(new HomeRepository(), new AppMenuRepository(), new BuildingRepository(), session);
        java.util.concurrent.atomic.AtomicReference<Resource.Failure<?>> refused = new java.util.concurrent.atomic.AtomicReference<>();
        viewModel.getUiState().observeForever(state -> { // the open theme call's success may follow and replace it
            // compareAndSet keeps only the first Failure, so a later state cannot replace the one
            // the assertions read.
            if (state instanceof Resource.Failure) refused.compareAndSet(null, (Resource.Failure<?>) state);
        });
        // The reload is started only after the observer is attached, so the failure state cannot
        // be missed.
        viewModel.reloadAll();
        Resource.Failure<?> failure = AppStart.await(refused::get);
        assertNotNull("no failure", failure);
        // The message is the backend's own refusal text, carried through unchanged.
        assertEquals("Unknown user, please register again", failure.getThrowable().getMessage());
    }

    @Test
    public void onlyAStoreVersionAboveTheAppsOffersTheUpdate() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        BuildingDataModel building = new BuildingDataModel();
        building.softUpdateVersion = "1.54.9"; // the app is 1.55.0
        assertFalse(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
        // "1.56" has one part fewer than the app's version, yet still counts as newer.
        building.softUpdateVersion = "1.56";
        assertTrue(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
        // An empty store version never offers an update.
        building.softUpdateVersion = "";
        assertFalse(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
    }

    @Test
    public void aPollOfTwoToThreeAnswersCanBeSentOnlyWithThatMany() throws Exception {
        MainActivity main = HomeJobsTest.home(AppStart.signIn()); // the theme the teaser paints with
        PollQuestionResponse poll = new PollQuestionResponse();
        poll.rules = new Rules();
        // The poll accepts two to three of its four answers, so the checks below test one too few,
        // exactly the minimum and one too many.
        poll.rules.minAnswers = 2;
        poll.rules.maxAnswers = 3;
        poll.answers = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Answer answer = new Answer();
            answer.id = i;
            answer.title = "Option " + i;
            poll.answers.add(answer);
        }
        GetPollsResponse polls = new GetPollsResponse();
        polls.polls = Collections.singletonList(poll);
        // The sheet is assembled by hand: its layout is set, a presenter attached, the polls
        // handed over, and the current question shown, in that order, before the answer views are
        // read.
        PollBottomSheetDialog sheet = new PollBottomSheetDialog(main);
        sheet.setContentView(R.layout.bottom_sheet_poll);
        PollPresenter presenter = new PollPresenter(sheet, new PollsPresenter(main, ((CbreApplication) main.getApplication()).getCbreConfig()));
        sheet.setPresenter(presenter, new PollBanner(main, null));
        presenter.onPollsLoaded(polls);
        presenter.showCurrentQuestion();

        ViewGroup boxes = sheet.findViewById(R.id.poll_answers);
        View submit = sheet.findViewById(R.id.poll_submit);
        ((CompoundButton) boxes.getChildAt(0)).setChecked(true);
        // One checked answer is below the minimum of 2, so submit stays disabled.
        assertFalse(submit.isEnabled());
        ((CompoundButton) boxes.getChildAt(1)).setChecked(true);
        // Two checked answers meet the minimum.
        assertTrue(submit.isEnabled());
        ((CompoundButton) boxes.getChildAt(2)).setChecked(true);
        ((CompoundButton) boxes.getChildAt(3)).setChecked(true);
        // Four checked answers exceed the maximum of 3, so submit is disabled again.
        assertFalse(submit.isEnabled());
    }
}
