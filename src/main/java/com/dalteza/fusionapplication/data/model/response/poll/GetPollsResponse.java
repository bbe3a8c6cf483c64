/*
 * Gson fills both lists from the polls and csat keys; either list stays null when its key is
 * missing.
 */
package com.dalteza.fusionapplication.data.model.response.poll;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The polls open to the user and the satisfaction surveys (CSAT) waiting for an answer.
 */
public class GetPollsResponse {
    @SerializedName("polls")
    public List<PollQuestionResponse> polls;
    @SerializedName("csat")
    public List<CsatQuestionResponse> csat;
}
