/*
 * Callbacks through which the load and result callbacks report to PollPresenter; the flag in
 * showResults is the includeSelection value given at submission.
 */
package polls;

import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;
import com.dalteza.fusionapplication.data.model.response.poll.pollResults.PollResults;

import app.network.ErrorResponse;

public interface PollView {
    void onPollsFailure(ErrorResponse errorResponse);

    void onPollsLoaded(GetPollsResponse getPollsResponse);

    void onResultsFailure(ErrorResponse errorResponse);

    void showResults(PollResults pollResults, boolean dismissed);
}
