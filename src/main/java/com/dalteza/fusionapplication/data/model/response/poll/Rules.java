package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;

import wf.a_2;
import wf.c_2;

/**
 * Sent inside PollQuestionResponse.rules. Its mode is a field separate from
 * PollQuestionResponse.mode.
 */
public class Rules implements Serializable {
    @a_2 @c_2("mode") public String mode;
    @a_2 @c_2("allow_dismiss") public boolean allowDismiss;
    @a_2 @c_2("allow_comment") public boolean allowComment;
    @a_2 @c_2("max_answers") public int maxAnswers;
    @a_2 @c_2("min_answers") public int minAnswers;
    @a_2 @c_2("show_result") public boolean showResult;
    @a_2 @c_2("thank_you_note") public String thankYouNote;
}
