/*
 * Hands the result of a poll fetch to the presenter's attached PollView; errors go to
 * onPollsFailure.
 */
package polls;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;

import app.network.ErrorResponse;

class PollsLoadCallback implements ResponseCallback {
    final PollsPresenter presenter;

    PollsLoadCallback(PollsPresenter pollsPresenter) {
        this.presenter = pollsPresenter;
    }

    @Override // com.dalteza.fusionapplication.data.ResponseCallback
    public void onError(ErrorResponse error) {
        presenter.view.onPollsFailure(error);
    }

    /**
     * A null response is dropped with no call to the view, so neither success nor failure is
     * reported.
     */
    public void deliverPolls(GetPollsResponse data) {
        if (data != null) {
            presenter.view.onPollsLoaded(data);
        }
    }

    @Override // com.dalteza.fusionapplication.data.ResponseCallback
    public void onSuccess(Object data) {
        deliverPolls((GetPollsResponse) data);
    }
}
