/*
 * Screen operations PollPresenter calls on the bottom sheet: clearing and showing questions and
 * answers, gating submit, and showing results, CSAT, errors and loading states.
 */
package polls;

import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse;
import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;
import com.dalteza.fusionapplication.feature.polls.model.PollResultsViewModel;

import java.util.List;

public interface PollScreen {
    void clearAnswers();

    void clearSelections();

    void hideLoading();

    void setSubmitEnabled(boolean enabled);

    void showCsat(CsatQuestionResponse csatQuestionResponse);

    void showError();

    void showNewQuestion(PollQuestionResponse pollQuestionResponse);

    void showPollQuestion(PollQuestionResponse pollQuestionResponse);

    /**
     * minAnswers and maxAnswers come straight from the poll's rules, so the screen can reflect the
     * same bounds that validateSelection enforces.
     */
    void showQuestionWithAnswers(PollQuestionResponse pollQuestionResponse, List answers, int minAnswers, int maxAnswers);

    void showResultsView(PollResultsViewModel pollResultsViewModel);

    void showSubmitting();
}
