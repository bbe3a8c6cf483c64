/*
 * Connects the poll repository to the poll UI. bind creates a PollPresenter for the sheet,
 * attaches it as the view every callback reports to, wires the banner's buttons and starts
 * loading. fetchPolls and submitAnswers send requests whose callbacks read the attached view when
 * the responses arrive.
 */
package polls;

import android.content.Context;
import android.view.View;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.request.polls.PollQuestionRequest;
import com.dalteza.fusionapplication.data.model.request.polls.PutPollAnswersRequest;
import com.dalteza.fusionapplication.data.repository.PollRepository;
import com.dalteza.fusionapplication.feature.polls.view.PollBanner;

import dialogs.PollBottomSheetDialog;

public class PollsPresenter extends BaseInteractor {
    /**
     * Package-private so PollsLoadCallback and PollResultsCallback can reach it; a response that
     * arrived before attachView had run would find it null.
     */
    PollView view;
    private final PollRepository repository;

    public PollsPresenter(BuildingDataModel buildingModel, PollRepository repository) {
        this.repository = repository;
    }

    /** The home screen's poll teaser: polls of the building in the session, from the server. */
    public PollsPresenter(Context context, SessionCache cbreConfig) {
        this(cbreConfig.getBuildingData(), new PollRepository());
    }

    /**
     * Shows the building's poll on the banner; "answer now" opens the poll in the sheet, "maybe
     * later" hides the banner and sends an empty answer.
     */
    public void bind(PollBanner banner, PollBottomSheetDialog sheet, BuildingDataModel building, UserModel user) {
        PollPresenter pollPresenter = new PollPresenter(sheet, this);
        // Attached before loadIfPollsEnabled so the fetch callback has a view to report to.
        attachView(pollPresenter);
        sheet.setPresenter(pollPresenter, banner);
        // Starts hidden; nothing in bind shows it again.
        banner.setVisibility(View.GONE);
        banner.setOnAnswerNowClickListener(() -> {
            pollPresenter.showCurrentQuestion();
            sheet.show();
        });
        banner.setOnMaybeLaterClickListener(() -> {
            banner.setVisibility(View.GONE);
            pollPresenter.submitEmptyAnswers();
        });
        pollPresenter.loadIfPollsEnabled(building, user);
    }

    public void fetchPolls() {
        this.repository.getPolls(new PollQuestionRequest(), new PollsLoadCallback(this));
    }

    /**
     * includeSelection true marks an empty "maybe later" answer, which PollPresenter does not
     * display.
     */
    public void submitAnswers(PutPollAnswersRequest request, boolean includeSelection) {
        this.repository.putPollAnswers(request, new PollResultsCallback(this, includeSelection));
    }

    public void attachView(PollView view) {
        this.view = view;
    }
}
