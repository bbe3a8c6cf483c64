/*
 * Loads the available polls and submits answers to one poll. Fetching passes an empty map to the
 * URL builder. Submitting sends its four fields through both the URL builder and a payload, and
 * the payload's converted params go out with the request.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.polls.PollQuestionRequest;
import com.dalteza.fusionapplication.data.model.request.polls.PutPollAnswersRequest;
import com.dalteza.fusionapplication.data.model.response.poll.GetPollsResponse;
import com.dalteza.fusionapplication.data.model.response.poll.pollResults.PollResults;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PollRepository extends BaseRequest {

    public void getPolls(PollQuestionRequest request, ResponseCallback responseCallback) {
        Type responseType = new TypeToken<ServerResponseModel<GetPollsResponse>>() {
        }.getType();
        // A fresh empty map, rather than null, is passed to the URL builder, so no query fields
        // are added.
        String url = buildRequestUrl(new HashMap<>(), "getPolls", responseCallback);
        new RequestClient()
                .configure(0, url)
                .get("getPolls", responseType, responseCallback);
    }

    public void putPollAnswers(PutPollAnswersRequest request, ResponseCallback responseCallback) {
        Map<String, Object> data = new HashMap<>();

        // All four keys are put even when a value is null, since HashMap accepts null values;
        // dismiss and comment travel with the answers in the same map.
        data.put("poll_id", request.pollId);
        data.put("answers", request.answers);
        data.put("dismiss", request.dismiss);
        data.put("comment", request.comment);

        String url = buildRequestUrl(data, "putPollAnswers", responseCallback);

        String payload = buildPayload(data, "putPollAnswers", responseCallback);

        Map sendData = toParamMap(payload);

        // Unlike getPolls, the reply is parsed as PollResults rather than as a list of polls.
        Type type = new TypeToken<ServerResponseModel<PollResults>>() {
        }.getType();
        new RequestClient().configure(1, url).setParams(sendData).get("putPollAnswers", type, responseCallback);
    }
}
