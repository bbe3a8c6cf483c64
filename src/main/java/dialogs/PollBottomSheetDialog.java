/*
 * Shows one poll question in a bottom sheet and reports the user's picks to PollPresenter, which
 * answers through the PollScreen methods. setPresenter must run before the other callbacks,
 * because they dereference presenter or banner. showQuestionWithAnswers builds one button per
 * MultiChoiceItem and keeps the list in answers. Every check change writes that item's selected
 * flag and then asks the presenter to validate; submit hands over the same list. showResultsView
 * swaps the answer buttons and submit button for a results list and hides the banner. A CSAT
 * question opens in a separate sheet, with its own view model and listeners.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.multichoicelist.MultiChoiceItem;
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse;
import com.dalteza.fusionapplication.data.model.response.poll.PollQuestionResponse;
import com.dalteza.fusionapplication.feature.polls.model.PollResultsViewModel;
import com.dalteza.fusionapplication.feature.polls.view.PollBanner;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import app.csat2.CsatViewModelFactory;
import com.dalteza.fusionapplication.data.repository.CsatRepository;
import com.dalteza.fusionapplication.feature.csat.CsatViewModel;

import polls.PollPresenter;
import polls.PollResultsAdapter;
import polls.PollScreen;

/**
 * The home screen's poll sheet (layout bottom_sheet_poll): the question with its answers as
 * radio buttons (one answer) or check boxes, a submit button that PollPresenter enables, and the
 * results after a submission. The banner teases the poll until it is answered.
 */
public class PollBottomSheetDialog extends BottomSheetDialog implements PollScreen {

    /**
     * Receives validateSelection and submitAnswers with the shown answers; it is also asked to
     * show the current question.
     */
    private PollPresenter presenter;
    /**
     * Made visible for a new question and hidden once results appear.
     */
    private PollBanner banner;
    /**
     * The items of the question now shown. The buttons write their picks into these same objects,
     * so the presenter reads the user's choices from the selected flags. Null until a question is
     * shown.
     */
    private List<MultiChoiceItem> answers;

    public PollBottomSheetDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before any PollScreen callback, since showNewQuestion and showResultsView use
     * banner and the question methods use presenter.
     */
    public void setPresenter(PollPresenter presenter, PollBanner banner) {
        this.presenter = presenter;
        this.banner = banner;
    }

    @Override
    public void showNewQuestion(PollQuestionResponse pollQuestionResponse) {
        // The sheet's own views are not touched here; only the banner shows the question.
        banner.showPoll(pollQuestionResponse);
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPollQuestion(PollQuestionResponse pollQuestionResponse) {
        presenter.showCurrentQuestion();
    }

    @Override
    public void showQuestionWithAnswers(PollQuestionResponse question, List answers, int minAnswers, int maxAnswers) {
        // Kept in the field so the listeners below, submit and clearSelections all work on the
        // very objects the presenter receives.
        this.answers = (List<MultiChoiceItem>) answers;
        ((TextView) findViewById(R.id.poll_question)).setText(question.question);
        // Hiding the results and restoring submit switches a sheet that showed results back to
        // question mode.
        findViewById(R.id.poll_results).setVisibility(View.GONE);
        findViewById(R.id.poll_submit).setVisibility(View.VISIBLE);
        // Every child added to this layout below is a CompoundButton, and the single-choice loop
        // relies on that cast.
        LinearLayout list = findViewById(R.id.poll_answers);
        list.setVisibility(View.VISIBLE);
        for (MultiChoiceItem item : this.answers) {
            // A maxAnswers of exactly 1 gives radio buttons. Any other value, 0 included, gives
            // check boxes, and nothing here caps how many are checked.
            CompoundButton option = maxAnswers == 1 ? new RadioButton(getContext()) : new CheckBox(getContext());
            option.setText(item.choice.title);
            option.setOnCheckedChangeListener((button, checked) -> {
                // The buttons sit in a plain LinearLayout, not a RadioGroup, so single choice is
                // kept by hand. Checking one button unchecks every other child. Each button that
                // was checked then fires its own listener, which clears its item's flag and
                // validates again.
                if (checked && maxAnswers == 1) {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (list.getChildAt(i) != button) ((CompoundButton) list.getChildAt(i)).setChecked(false);
                    }
                }
                // The flag is set before validation so validateSelection sees the new state.
                item.selected = checked;
                presenter.validateSelection(this.answers);
            });
            list.addView(option);
        }
        // Submit passes the whole list; the chosen items are the ones whose selected flag is true.
        findViewById(R.id.poll_submit).setOnClickListener(v -> presenter.submitAnswers(this.answers));
        // Validated once before any tap, so the presenter can set the submit button's state from
        // the initial flags.
        presenter.validateSelection(this.answers);
    }

    @Override
    public void showResultsView(PollResultsViewModel pollResultsViewModel) {
        // Removes any progress indicator left by showSubmitting before the results appear.
        hideLoading();
        banner.setVisibility(View.GONE);
        findViewById(R.id.poll_answers).setVisibility(View.GONE);
        findViewById(R.id.poll_submit).setVisibility(View.GONE);
        RecyclerView results = findViewById(R.id.poll_results);
        // A fresh layout manager and adapter are set on each call, so the list always shows the
        // latest PollResultsViewModel.
        results.setLayoutManager(new LinearLayoutManager(getContext()));
        results.setAdapter(new PollResultsAdapter(getContext(), pollResultsViewModel));
        results.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        findViewById(R.id.poll_submit).setEnabled(enabled);
    }

    @Override
    public void clearAnswers() {
        LinearLayout list = findViewById(R.id.poll_answers);
        // findViewById returns null when the sheet's layout has no such view, so this does nothing
        // then.
        if (list != null) list.removeAllViews();
    }

    @Override
    public void clearSelections() {
        // Does nothing before the first question, while answers is still null. No listener fires
        // here, so no validation runs.
        if (answers != null) {
            for (MultiChoiceItem item : answers) item.selected = false;
        }
    }

    @Override
    public void showSubmitting() {
        // A layout without poll_progress is tolerated, here and in hideLoading.
        ProgressBar progress = findViewById(R.id.poll_progress);
        if (progress != null) progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        ProgressBar progress = findViewById(R.id.poll_progress);
        if (progress != null) progress.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        Toast.makeText(getContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The CSAT question opens in a sheet of its own, run by CsatViewModel: a tap on an option
     * rates, submit sends the rating and shows the thank-you message; closing the sheet before
     * that reports a dismissal.
     */
    @Override
    public void showCsat(CsatQuestionResponse csatQuestionResponse) {
        // A new view model and repository are built on every call, so each CSAT sheet starts with
        // nothing rated.
        CsatViewModel csat = new CsatViewModelFactory(csatQuestionResponse, new CsatRepository()).create(CsatViewModel.class);
        BottomSheetDialog sheet = new BottomSheetDialog(getContext());
        // Reuses the poll layout: poll_question holds the question and later the message,
        // poll_answers holds the ratings, and poll_submit sends the rating.
        sheet.setContentView(R.layout.bottom_sheet_poll);
        TextView question = sheet.findViewById(R.id.poll_question);
        question.setText(csat.getQuestion());
        LinearLayout options = sheet.findViewById(R.id.poll_answers);
        // Null options give an empty list, so the sheet shows only the question and the submit
        // button.
        for (String rating : csat.getOptions() == null ? new ArrayList<String>() : csat.getOptions()) {
            RadioButton option = new RadioButton(getContext());
            option.setText(rating);
            option.setOnClickListener(v -> {
                // Single choice is kept by hand across the LinearLayout's children: the tapped
                // button ends up checked and every other one unchecked.
                for (int i = 0; i < options.getChildCount(); i++) ((RadioButton) options.getChildAt(i)).setChecked(options.getChildAt(i) == v);
                // Each option label is parsed as the integer rating. For example, tapping the
                // label "4" stores 4 in assignedRating, and then onAnswer runs.
                csat.getAssignedRating().setValue(Integer.valueOf(rating));
                csat.onAnswer();
            });
            options.addView(option);
        }
        sheet.findViewById(R.id.poll_submit).setOnClickListener(v -> {
            // Submit does nothing while assignedRating holds null, that is, before any option has
            // been tapped.
            if (csat.getAssignedRating().getValue() != null) csat.submit();
        });
        // observeForever takes no lifecycle owner. Every posted message replaces the question text
        // and hides the options and the submit button.
        csat.getMessage().observeForever(message -> {
            question.setText(message);
            options.setVisibility(View.GONE);
            sheet.findViewById(R.id.poll_submit).setVisibility(View.GONE);
        });
        // Fires when the sheet is cancelled, for example by back press or a touch outside, and not
        // on a plain dismiss() call.
        sheet.setOnCancelListener(d -> csat.onClose());
        sheet.show();
    }
}
