/*
 * Serializable holder that keeps the list of poll question responses handed to its constructor.
 */
package com.dalteza.fusionapplication.feature.polls.model;

import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;

import java.io.Serializable;
import java.util.List;

public class PollQuestionViewModel implements Serializable {

    /**
     * Holds the constructor's list itself, not a copy.
     */
    public final List<PollQuestionResponse> questionList;

    public PollQuestionViewModel(List questionList) {
        this.questionList = questionList;
    }
}
