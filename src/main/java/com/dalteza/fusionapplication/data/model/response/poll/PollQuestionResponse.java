package com.dalteza.fusionapplication.data.model.response.poll;

import com.dalteza.fusionapplication.customview.multichoicelist.MultiChoiceItem;
import com.dalteza.fusionapplication.data.model.BaseResponse;
import com.dalteza.fusionapplication.feature.polls.model.PollQuestionViewModel;

import java.util.ArrayList;
import java.util.List;

import wf.a_2;
import wf.c_2;

public class PollQuestionResponse extends BaseResponse {
    @a_2 @c_2("id") public int id;
    @a_2 @c_2("category") public String category;
    @a_2 @c_2("title") public String title;
    @a_2 @c_2("question") public String question;
    @a_2 @c_2("mode" ) public String mode;
    @a_2 @c_2("startDate") public String startDate;
    @a_2 @c_2("endDate") public String endDate;
    @a_2 @c_2("rules") public Rules rules;
    @a_2 @c_2("image") public String image;
    @a_2 @c_2("hasAnswered") public boolean hasAnswered;
    @a_2 @c_2("answers") public List<Answer> answers = null;

    /**
     * response.answers must be non-null. An empty list yields an empty result, and order is
     * preserved.
     */
    public static List<MultiChoiceItem> mapAnswers(PollQuestionResponse response) {
        List<MultiChoiceItem> answers = new ArrayList<>();
        for (Answer answer: response.answers) {
            MultiChoiceItem option = new MultiChoiceItem(answer);
            answers.add(option);
        }
        return answers;
    }

    /**
     * Reads GetPollsResponse rather than this class. Only its polls field is passed on.
     */
    public static PollQuestionViewModel mapToPollQuestionViewModel(GetPollsResponse pollQuestions) {
        return new PollQuestionViewModel(pollQuestions.polls);
    }
}
