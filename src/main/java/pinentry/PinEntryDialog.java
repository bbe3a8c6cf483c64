/*
 * Runs a non-cancelable dialog that collects a PIN across four one-character fields and hands it
 * to a listener. onCreate inflates the layout, finds the views and wires them: text watchers move
 * focus forward as characters are typed, key listeners move it back on backspace, and one shared
 * PasswordMask hides every field. The positive button joins the four fields in order and passes
 * the result to the PinEntryListener. The caller drives feedback through showError, clearError,
 * the progress and button-state methods, or showSuccess, which swaps in another layout; all of
 * these use views found in onCreate, so it must have run first.
 */
package pinentry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

public class PinEntryDialog extends Dialog {
    private String title;
    private String description;
    private String positiveText;
    private String negativeText;
    private String positiveColor;
    private String negativeColor;
    /**
     * Set through setListener; while it is null, every button click is ignored.
     */
    private PinEntryListener listener;
    private CustomTextView errorMessage;
    private ProgressBar progressBar;
    private CustomButton positiveButton;
    private CustomButton negativeButton;
    private CustomEditText pinFirst;
    /**
     * Package-private because FocusFourthPinWatcher reads it to move focus here.
     */
    CustomEditText pinFourth;

    /**
     * Implemented by the caller; the dialog never dismisses itself on any of these callbacks, so
     * closing is left to the implementation.
     */
    public interface PinEntryListener {
        void onNegativeButtonClicked();

        void onPINSuccessDismissCallback();

        void onPositiveButtonClicked(String pin);
    }

    public PinEntryDialog(Activity activity, String title, String description, String positiveText, String negativeText, String positiveBtnColor, String negativeBtnColor) {
        super(activity);
        this.title = title;
        this.description = description;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveColor = positiveBtnColor;
        this.negativeColor = negativeBtnColor;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_pin_entry);
        ThemeModel theme = AppUiUtils.getAppSession(context).getTheme();
        TextView alertTitle = (CustomTextView) findViewById(R.id.alert_title);
        TextView alertDesc = (CustomTextView) findViewById(R.id.alert_description);
        pinFirst = findViewById(R.id.pin_first);
        final CustomEditText pinSecond = findViewById(R.id.pin_second);
        final CustomEditText pinThird = findViewById(R.id.pin_third);
        pinFourth = findViewById(R.id.pin_fourth);
        errorMessage = findViewById(R.id.error_msg_holder);
        positiveButton = findViewById(R.id.btn_positive);
        progressBar = findViewById(R.id.progress_bar);
        negativeButton = findViewById(R.id.btn_negative);
        // Back presses do not cancel, so the dialog stays up until it is closed from code.
        setCancelable(false);
        alertTitle.setText(title);
        alertDesc.setText(description);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        AppUiUtils.applyStrokeColor(pinFirst, theme);
        // One mask instance serves all four fields.
        PasswordMask mask = new PasswordMask();
        pinFirst.setTransformationMethod(mask);
        // Forward chain: typing in the first field focuses the second, the second the third, and
        // the third the fourth; the fourth has no watcher, so focus stays there after the last
        // digit.
        pinFirst.addTextChangedListener(new FocusSecondPinWatcher(this, pinSecond));
        AppUiUtils.applyStrokeColor(pinSecond, theme);
        pinSecond.setTransformationMethod(mask);
        pinSecond.addTextChangedListener(new FocusThirdPinWatcher(this, pinThird));
        // Backward chain on backspace release: second goes to first, third to second, fourth to
        // third; the first field has no key listener.
        pinSecond.setOnKeyListener((v, keyCode, event) -> focusFirstPinOnBackspace(v, keyCode, event));
        AppUiUtils.applyStrokeColor(pinThird, theme);
        pinThird.setTransformationMethod(mask);
        pinThird.addTextChangedListener(new FocusFourthPinWatcher(this));
        pinThird.setOnKeyListener((v, keyCode, event) -> refocusOnBackspace(pinSecond, v, keyCode, event));
        AppUiUtils.applyStrokeColor(pinFourth, theme);
        pinFourth.setTransformationMethod(mask);
        pinFourth.setOnKeyListener((v, keyCode, event) -> refocusOnBackspaceAlt(pinThird, v, keyCode, event));
        positiveButton.setOnClickListener(v -> onPositiveClick(pinSecond, pinThird, v));
        // Focus starts in the first field so typing begins at the head of the chain.
        pinFirst.requestFocus();
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
        // A null color keeps the layout's button colors; a string Color.parseColor cannot read,
        // such as an unknown color name, throws IllegalArgumentException here.
        if (positiveColor != null) {
            positiveButton.setBackgroundColor(Color.parseColor(positiveColor));
            // The white text is set only when a custom background is given.
            positiveButton.setTextColor(Color.WHITE);
        }
        if (negativeColor != null) {
            negativeButton.setBackgroundColor(Color.parseColor(negativeColor));
        }
    }

    /**
     * Returns true only for a backspace release, consuming it; every other key and action returns
     * false so the field handles it. For example, backspace in the second field deletes its digit
     * on the press and then focuses the first field on the release.
     */
    private boolean focusFirstPinOnBackspace(View v, int keyCode, KeyEvent event) {
        // The key-down is not consumed, so the field still handles it before focus moves on the
        // release.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            pinFirst.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same backspace rule as above, but the field to focus is passed in; the third field's
     * listener passes the second field.
     */
    private static boolean refocusOnBackspace(CustomEditText pinEditText, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            pinEditText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same rule as refocusOnBackspace; the fourth field's listener passes the third field.
     */
    private static boolean refocusOnBackspaceAlt(CustomEditText pinEditText, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            pinEditText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Joins the fields in order without checking their length: fields holding 1, 2, nothing and 4
     * give "124", so the listener receives whatever is present.
     */
    private void onPositiveClick(CustomEditText pinSecond, CustomEditText pinThird, View v) {
        String fullPin = pinFirst.getText().toString() + pinSecond.getText().toString()
                + pinThird.getText().toString() + pinFourth.getText().toString();
        if (listener != null) {
            listener.onPositiveButtonClicked(fullPin);
        }
    }

    private void onNegativeClick(View v) {
        if (listener != null) {
            listener.onNegativeButtonClicked();
        }
    }

    private void onSuccessDismiss(View v) {
        if (listener != null) {
            listener.onPINSuccessDismissCallback();
        }
    }

    /**
     * Replaces the whole content with the success layout; the btn_negative looked up here is the
     * one in that layout, and its click reports onPINSuccessDismissCallback. The error text,
     * progress bar and buttons held in fields still refer to views of the PIN layout, which are no
     * longer shown.
     */
    public void showSuccess(String title, String description, String dismissText) {
        setContentView(R.layout.dialog_pin_success);
        TextView titleText = (CustomTextView) findViewById(R.id.offer_success_title);
        TextView descText = (CustomTextView) findViewById(R.id.offer_success_msg);
        TextView dismissBtn = (CustomButton) findViewById(R.id.btn_negative);
        titleText.setText(title);
        descText.setText(description);
        dismissBtn.setText(dismissText);
        dismissBtn.setOnClickListener(v -> onSuccessDismiss(v));
    }

    public void showError(String errorText) {
        errorMessage.setText(errorText);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the text and uses GONE, not INVISIBLE, so the message takes no space in the layout.
     */
    public void clearError() {
        errorMessage.setText("");
        errorMessage.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void enablePositiveButton() {
        positiveButton.setEnabled(true);
    }

    public void disablePositiveButton() {
        positiveButton.setEnabled(false);
    }

    public void enableNegativeButton() {
        negativeButton.setEnabled(true);
    }

    public void disableNegativeButton() {
        negativeButton.setEnabled(false);
    }

    public void setListener(PinEntryListener listener) {
        this.listener = listener;
    }
}
