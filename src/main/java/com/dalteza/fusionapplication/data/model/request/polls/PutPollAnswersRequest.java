/*
 * Holds a poll id, its answers, a dismiss flag and a comment in final public fields; three
 * constructors cover the full set and two shorter forms.
 */
package com.dalteza.fusionapplication.data.model.request.polls;

import com.dalteza.fusionapplication.data.model.response.poll.Answer;

import java.io.Serializable;
import java.util.List;

public class PutPollAnswersRequest implements Serializable {

    public final int pollId;
    public final List<Answer> answers;
    public final boolean dismiss;
    public final String comment;

    public PutPollAnswersRequest(final int pollId, final List<Answer> answers, final boolean dismiss, final String comment) {
        this.pollId = pollId;
        this.answers = answers;
        this.dismiss = dismiss;
        this.comment = comment;
    }
    /**
     * Leaves dismiss false while keeping the comment exactly as given, null included.
     */
    public PutPollAnswersRequest(final int pollId, final List<Answer> answers, final String comment) {
        this.pollId = pollId;
        this.answers = answers;
        this.comment = comment;
        this.dismiss = false;
    }
    /**
     * Defaults dismiss to false and the comment to an empty string rather than null.
     */
    public PutPollAnswersRequest(final int pollId, final List<Answer> answers) {
        this.pollId = pollId;
        this.answers = answers;
        this.dismiss = false;
        this.comment = "";
    }
}
