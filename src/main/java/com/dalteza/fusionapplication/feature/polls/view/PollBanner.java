/*
 * Card view that shows a poll's title and question with two actions, maybe later and answer now.
 * Construction inflates the layout, finds the text views and tints the icon and both actions from
 * the session's theme. Clicks are passed to listeners that can be set at any time afterwards.
 * showPoll fills in the text, hides the maybe-later action when the poll's rules do not allow
 * dismissing, and logs that the poll was displayed.
 */
package com.dalteza.fusionapplication.feature.polls.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalteza.fusionapplication.customview.CustomCardView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import polls.PollAnalytics;

public class PollBanner extends CustomCardView {

    private TextView titleView, questionView, maybeLaterView, answerNowView;
    private OnMaybeLaterClickListener maybeLaterListener;
    private OnAnswerNowClickListener answerNowListener;

    public PollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Gives every banner the same view id, R.id.poll_banner_id.
        setId(R.id.poll_banner_id);
        inflate(context, R.layout.poll_banner, this);

        ThemeModel themeModel = AppUiUtils.getAppSession(context).getThemeModel();
        titleView = findViewById(R.id.tv_poll_title);
        questionView = findViewById(R.id.tv_poll_question);
        maybeLaterView = findViewById(R.id.tv_maybe_later);
        answerNowView = findViewById(R.id.tv_answer_now);

        //setup color tints
        View fabIconView = findViewById(R.id.fab_poll_icon);
        // Color.parseColor throws IllegalArgumentException if mobileDark is not a parseable color
        // string.
        fabIconView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(themeModel.mobileDark)));
        maybeLaterView.setTextColor(themeModel.getLightColor());
        answerNowView.setTextColor(themeModel.getLightColor());

        maybeLaterView.setOnClickListener(this::onMaybeLaterClicked);
        answerNowView.setOnClickListener(this::onAnswerNowClicked);
    }

// Callbacks

    private void onMaybeLaterClicked(View v) {
        // A click before any listener is set is ignored.
        if (maybeLaterListener != null) maybeLaterListener.onClick();
    }

    private void onAnswerNowClicked(View v) {
        if (answerNowListener != null) answerNowListener.onClick();
    }

// View

    public void showPoll(PollQuestionResponse pollQuestion) {
        // A null poll leaves the banner as it was and logs nothing.
        if (pollQuestion != null) {
            titleView.setText(pollQuestion.title);
            questionView.setText(pollQuestion.question);
            // rules is read without a null check, so it must be present on every poll passed in.
            if (!pollQuestion.rules.allowDismiss) maybeLaterView.setVisibility(GONE);
            PollAnalytics.logPollDisplayed(getContext(), pollQuestion.id, pollQuestion.title);
        }
    }

// Setters

    public void setOnAnswerNowClickListener(OnAnswerNowClickListener eventListener) {
        // Replaces any earlier listener; null makes the answer-now click do nothing.
        this.answerNowListener = eventListener;
    }

    public void setOnMaybeLaterClickListener(OnMaybeLaterClickListener eventListener) {
        this.maybeLaterListener = eventListener;
    }

// Listener interfaces

    public interface OnMaybeLaterClickListener {
        void onClick();
    }

    public interface OnAnswerNowClickListener {
        void onClick();
    }
}
