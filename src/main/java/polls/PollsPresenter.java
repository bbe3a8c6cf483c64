package polls;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.request.polls.PollQuestionRequest;
import com.dalteza.fusionapplication.data.model.request.polls.PutPollAnswersRequest;
import com.dalteza.fusionapplication.data.repository.PollRepository;

public class PollsPresenter extends BaseInteractor {
    /**
     * Set by attachView. Callbacks read it when a response arrives, so attach before fetching or
     * submitting.
     */
    PollView view;
    private final PollRepository repository;

    public PollsPresenter(BuildingDataModel buildingModel, PollRepository repository) {
        this.repository = repository;
    }

    public void fetchPolls() {
        this.repository.getPolls(new PollQuestionRequest(), new PollsLoadCallback(this));
    }

    public void submitAnswers(PutPollAnswersRequest request, boolean includeSelection) {
        // Each request gets a fresh callback that carries this call's flag to showResults.
        this.repository.putPollAnswers(request, new PollResultsCallback(this, includeSelection));
    }

    public void attachView(PollView view) {
        this.view = view;
    }
}
