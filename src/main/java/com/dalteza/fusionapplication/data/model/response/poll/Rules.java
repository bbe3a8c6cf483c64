/*
 * Gson model of the rules for a poll question: mode, whether dismissing and commenting are
 * allowed, the minimum and maximum answer counts, whether results are shown, and a thank-you note.
 * Snake_case JSON keys map to these fields.
 */
package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rules implements Serializable {
    @Expose @SerializedName("mode") public String mode;
    @Expose @SerializedName("allow_dismiss") public boolean allowDismiss;
    @Expose @SerializedName("allow_comment") public boolean allowComment;
    @Expose @SerializedName("max_answers") public int maxAnswers;
    @Expose @SerializedName("min_answers") public int minAnswers;
    @Expose @SerializedName("show_result") public boolean showResult;
    @Expose @SerializedName("thank_you_note") public String thankYouNote;
}
