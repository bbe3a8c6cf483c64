/*
 * Gson model of one poll question: its category, title, text, mode, start and end dates, rules,
 * image, answered flag and answers; it extends BaseResponse. Two static helpers adapt data for the
 * UI. mapAnswers wraps each Answer in a MultiChoiceItem, and mapToPollQuestionViewModel builds a
 * PollQuestionViewModel from the polls of a GetPollsResponse.
 */
package com.dalteza.fusionapplication.data.model.response.poll;

import com.dalteza.fusionapplication.customview.multichoicelist.MultiChoiceItem;
import com.dalteza.fusionapplication.data.model.BaseResponse;
import com.dalteza.fusionapplication.feature.polls.model.PollQuestionViewModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PollQuestionResponse extends BaseResponse {
    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("category") public String category;
    @Expose @SerializedName("title") public String title;
    @Expose @SerializedName("question") public String question;
    @Expose @SerializedName("mode" ) public String mode;
    @Expose @SerializedName("startDate") public String startDate;
    @Expose @SerializedName("endDate") public String endDate;
    @Expose @SerializedName("rules") public Rules rules;
    @Expose @SerializedName("image") public String image;
    @Expose @SerializedName("hasAnswered") public boolean hasAnswered;
    /**
     * mapAnswers loops over this list without a null check, so it needs a non-null list.
     */
    @Expose @SerializedName("answers") public List<Answer> answers = null;

    /**
     * Keeps the answers in server order, one MultiChoiceItem per Answer. An empty list gives an
     * empty result.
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
     * Uses only the polls field of the GetPollsResponse it is given and reads nothing from a
     * PollQuestionResponse.
     */
    public static PollQuestionViewModel mapToPollQuestionViewModel(GetPollsResponse pollQuestions) {
        return new PollQuestionViewModel(pollQuestions.polls);
    }
}
