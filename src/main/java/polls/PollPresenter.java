/*
 * Holds the state of one poll shown in the bottom sheet and turns data from PollsPresenter into
 * calls on PollScreen. loadIfPollsEnabled starts the fetch, and onPollsLoaded keeps the first poll
 * and its view model. showCurrentQuestion renders it and validateSelection gates the submit
 * button. submitAnswers or submitEmptyAnswers send the choice back through PollsPresenter, whose
 * callback then calls showResults or onResultsFailure. The methods that read the poll need
 * onPollsLoaded to have stored it first.
 */
package polls;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.customview.multichoicelist.MultiChoiceItem;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.request.polls.PutPollAnswersRequest;
import com.dalteza.fusionapplication.data.model.response.poll.Answer;
import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;
import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;
import com.dalteza.fusionapplication.data.model.response.poll.Rules;
import com.dalteza.fusionapplication.data.model.response.poll.pollResults.PollResults;
import com.dalteza.fusionapplication.feature.polls.model.PollQuestionViewModel;
import com.dalteza.fusionapplication.feature.polls.model.PollResultsViewModel;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import app.network.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class PollPresenter extends BaseContract implements PollView {
    /**
     * Index of the shown poll; nothing in this class changes it, so the first poll is always used.
     */
    private int currentIndex = 0;
    private PollQuestionViewModel pollQuestionViewModel;
    private PollQuestionResponse pollQuestionResponse;
    /**
     * Answer ids of the last submitAnswers call, kept so the results view can highlight the user's
     * choices.
     */
    private List selectedIds = new ArrayList<>();
    private final PollsPresenter presenter;
    private final PollScreen view;

    public PollPresenter(PollScreen view, PollsPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
        ResourceProviderImpl.getInstance();
    }

    private void fetchPolls() {
        this.presenter.fetchPolls();
    }

    /**
     * justAnswered is the flag passed to PollsPresenter.submitAnswers, and it is true only from
     * submitEmptyAnswers, so a skipped poll changes nothing on screen. After a real submission,
     * results are shown when the poll's rules allow, with a copy of selectedIds so that later
     * clears don't alter the model; otherwise the question is shown again.
     */
    @Override
    public void showResults(PollResults pollResults, boolean justAnswered) {
        if (!justAnswered) {
            if (this.pollQuestionResponse.rules.showResult) {
                PollResultsViewModel model = PollResults.mapToPollResultsViewModel(pollResults);
                model.selectedAnswerIds = new ArrayList(this.selectedIds);
                this.view.showResultsView(model);
                return;
            }
            this.view.showPollQuestion(this.pollQuestionResponse);
        }
    }

    @Override
    public void onResultsFailure(ErrorResponse error) {
        this.view.hideLoading();
        this.view.showError();
    }

    @Override
    public void onPollsLoaded(GetPollsResponse response) {
        if (ValidationUtils.hasItems(response.polls)) {
            // Only the poll at currentIndex is kept, while the whole response is mapped into the
            // view model, whose questionList buildAnswers indexes the same way.
            this.pollQuestionResponse = response.polls.get(this.currentIndex);
            this.view.showNewQuestion(this.pollQuestionResponse);
            this.pollQuestionViewModel = PollQuestionResponse.mapToPollQuestionViewModel(response);
        }
        // Only the first CSAT question is shown, whether or not any poll arrived.
        if (ValidationUtils.hasItems(response.csat)) {
            this.view.showCsat(response.csat.get(0));
        }
    }

    @Override
    public void onPollsFailure(ErrorResponse error) {
    }

    public List buildAnswers() {
        return PollQuestionResponse.mapAnswers(this.pollQuestionViewModel.questionList.get(this.currentIndex));
    }

    public void showCurrentQuestion() {
        this.view.clearSelections();
        this.view.clearAnswers();
        List answers = buildAnswers();
        this.view.showQuestionWithAnswers(this.pollQuestionResponse, answers, this.pollQuestionResponse.rules.minAnswers, this.pollQuestionResponse.rules.maxAnswers);
    }

    /**
     * A single-answer poll (max 1) enables submit at once; otherwise submit is enabled only when
     * the selected count lies within min and max inclusive. With min 2 and max 3, one selection
     * disables it, two or three enable it, and an empty list counts as zero.
     */
    public void validateSelection(List items) {
        Rules rules = this.pollQuestionResponse.rules;
        int min = rules.minAnswers;
        int max = rules.maxAnswers;
        if (max == 1) {
            this.view.setSubmitEnabled(true);
            return;
        }
        int counter = 0;
        if (ValidationUtils.hasItems(items)) {
            for (MultiChoiceItem item : (List<MultiChoiceItem>) items) {
                if (item.selected) {
                    counter++;
                }
            }
        }
        this.view.setSubmitEnabled(counter >= min && counter <= max);
    }

    public void onClosePoll() {
        this.view.hideLoading();
    }

    public void onDismissPoll() {
        this.view.hideLoading();
    }

    /**
     * Sends an empty answer list with the flag true, which showResults treats as nothing to
     * display.
     */
    public void submitEmptyAnswers() {
        this.view.showSubmitting();
        PutPollAnswersRequest request = new PutPollAnswersRequest(this.pollQuestionResponse.id, new ArrayList(), true, "");
        this.presenter.submitAnswers(request, true);
    }

    /**
     * Rebuilds selectedIds from scratch so only this submission's choices are highlighted in the
     * results.
     */
    public void submitAnswers(List items) {
        int questionId = this.pollQuestionResponse.id;
        List<Answer> selected = new ArrayList<>();
        this.selectedIds.clear();
        for (MultiChoiceItem item : (List<MultiChoiceItem>) items) {
            if (item.selected) {
                selected.add(item.choice);
                this.selectedIds.add(Integer.valueOf(item.choice.id));
            }
        }
        PutPollAnswersRequest request = new PutPollAnswersRequest(questionId, selected);
        this.presenter.submitAnswers(request, false);
    }

    /**
     * Fetches only when the building has polls enabled and the user's email is validated;
     * otherwise nothing loads.
     */
    public void loadIfPollsEnabled(BuildingDataModel building, UserModel user) {
        if (building.pollsEnabled && ShortcutAndNavUtils.isEmailValidated(user)) {
            fetchPolls();
        }
    }
}
