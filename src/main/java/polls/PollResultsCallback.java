/*
 * Forwards the outcome of a poll-answer submission to the presenter's attached PollView, reading
 * the view when the response arrives and passing along the includeSelection flag given at
 * submission.
 */
package polls;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.poll.pollResults.PollResults;

import app.network.ErrorResponse;

class PollResultsCallback implements ResponseCallback {
    final boolean includeSelection;
    final PollsPresenter presenter;

    PollResultsCallback(PollsPresenter pollsPresenter, boolean includeSelection) {
        this.presenter = pollsPresenter;
        this.includeSelection = includeSelection;
    }

    @Override // com.dalteza.fusionapplication.data.ResponseCallback
    public void onError(ErrorResponse error) {
        presenter.view.onResultsFailure(error);
    }

    public void deliverResults(PollResults data) {
        presenter.view.showResults(data, includeSelection);
    }

    @Override // com.dalteza.fusionapplication.data.ResponseCallback
    public void onSuccess(Object data) {
        // Data that is not a PollResults throws ClassCastException here.
        deliverResults((PollResults) data);
    }
}
