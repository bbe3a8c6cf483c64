/*
 * Shows a PIN keypad: a row of dots sized to requiredPinLength plus ten digit keys, with backspace
 * and cancel. Digits build up in mPin, and once its length reaches requiredPinLength the PIN goes
 * out on onPinEntered and further digits are ignored until refreshUI turns input back on. Cancel
 * emits null and completes the subject. The owner sets title, description, requiredPinLength and
 * feedbackMessage before the view is created, subscribes to onPinEntered, and then calls
 * showFeedback, showVerifyPin or showVerifyPinFailed to prepare the next entry.
 */
package com.mellarel.security.mobileaccess;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rx.subjects.PublishSubject;

/**
 * Keypad UI for collecting a PIN from the user.
 */
public class FidoAuthenticatorPinAuthenticationFragment extends Fragment {
    /**
     * Read only once, in onCreateView, so it must be assigned before the fragment is added.
     */
    String title = null;
    String description = null;
    /**
     * This is both the number of dots and the length at which the PIN is emitted; with 0, the
     * first digit emits a one-character PIN.
     */
    int requiredPinLength = 0;
    /**
     * Carries the entered PIN string, or null on cancel; as a PublishSubject it only delivers
     * emissions made after a subscriber attached.
     */
    PublishSubject onPinEntered = PublishSubject.create();
    /**
     * String resource id shown by refreshFeedbackView; onViewCreated displays it, so it needs a
     * valid id before the view is created.
     */
    int feedbackMessage = 0;

    private String mPin = "";
    /**
     * Cleared once a full PIN is emitted so extra taps cannot grow it; only refreshUI sets it
     * back.
     */
    private Boolean mCanEnterPin = true;
    TextView mFeedbackTextView;
    /**
     * Holds exactly requiredPinLength ImageView dots added in onCreateView.
     */
    GridLayout mKeypadCodeGrid;

    /**
     * Declaration order matters: onCreateView gives keypad child i the constant values()[i], so
     * the layout's keys must run 1 to 9 and then 0, with no more than ten children.
     */
    enum KeypadItem {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        EIGHT,
        NINE,
        ZERO;

        String getValue() {
            switch (this) {
                case ONE   : return "1";
                case TWO   : return "2";
                case THREE : return "3";
                case FOUR  : return "4";
                case FIVE  : return "5";
                case SIX   : return "6";
                case SEVEN : return "7";
                case EIGHT : return "8";
                case NINE  : return "9";
                case ZERO  : return "0";
            }

            // Reached only by a constant that has no case above.
            throw new FatalError("No value for KeypadItem: " + this);
        }
    };

    /**
     * Fades and shrinks the view to nothing over 200 ms, then snaps the code grid back to full
     * size with zero duration and runs the callback, which redraws the grid for the next entry.
     */
    private void animateOutIn(View view, final Runnable onAnimationEnd) {
        view.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mKeypadCodeGrid.animate()
                                .alpha(1f)
                                .scaleY(1f)
                                .scaleX(1f)
                                .setDuration(0);

                        onAnimationEnd.run();
                    }
                });
    }

    private void animateShake(View view, final Runnable onAnimationEnd) {
        // Keyframes swing 25, then 15, then 6 pixels each way and end at 0, so the view settles
        // back where it started after 300 ms.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX",
                0,
                25,
                -25,
                25, -25,
                15, -15,
                6, -6,
                0)
                .setDuration(300);

        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationEnd.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        shakeAnimator.start();
    }

    /**
     * A PIN of length 0 or 1 becomes empty, so backspace on an empty PIN does nothing. It leaves
     * mCanEnterPin alone, so after a full PIN was sent, digits stay blocked even if one is
     * removed.
     */
    private void onBackspaceClicked() {
        mPin = mPin.length() <= 1 ? "" :
            mPin.substring(0, mPin.length() - 1);

        refreshKeypadCodeDots();
    }

    /**
     * Null is the cancel signal that subscribers check for; onCompleted after it ends the subject,
     * so it emits nothing further.
     */
    private void onCancelledClicked() {
        onPinEntered.onNext(null);
        onPinEntered.onCompleted();
    }

    /**
     * Example with requiredPinLength 4: mPin "123" plus FOUR gives "1234", all four dots fill,
     * "1234" is emitted and input locks.
     */
    private void onKeypadItemClicked(KeypadItem keypadItem) {
        if (!mCanEnterPin) {
            return;
        }

        mPin += keypadItem.getValue();

        refreshKeypadCodeDots();

        if (mPin.length() >= requiredPinLength) {
            onPinEntered.onNext(mPin);
            mCanEnterPin = false;
        }
    }

    private void refreshFeedbackView() {
        mFeedbackTextView.setText(feedbackMessage);
    }

    /**
     * Dot i is filled when i < mPin.length(); for mPin "12" with four dots, dots 0 and 1 are
     * filled and 2 and 3 stay empty. Every child of the grid must be an ImageView for the cast.
     */
    private void refreshKeypadCodeDots() {
        for (int i = 0; i < mKeypadCodeGrid.getChildCount(); i++) {
            ImageView imageView = (ImageView) mKeypadCodeGrid.getChildAt(i);
            imageView.setImageResource(mPin.length() <= i
                    ? R.drawable.ic_ggl_pin_circle
                    : R.drawable.ic_ggl_pin_circle_fill);
        }
    }

    /**
     * Resets the entry: empty PIN, empty dots and the current feedback text. Input is re-enabled
     * last, once the display matches the empty PIN.
     */
    private void refreshUI() {
        mPin = "";
        refreshKeypadCodeDots();
        refreshFeedbackView();

        mCanEnterPin = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.ggl_pin_screen, container, false);

        TextView titleTextView = view.findViewById(R.id.ggl_pin_title);
        titleTextView.setText(title);

        TextView descriptionTextView = view.findViewById(R.id.ggl_pin_description);
        descriptionTextView.setText(description);

        view.findViewById(R.id.ggl_pin_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackspaceClicked();
            }
        });

        TextView cancelView = view.findViewById(R.id.ggl_pin_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelledClicked();
            }
        });

        mFeedbackTextView = view.findViewById(R.id.ggl_pin_feedback);

        GridLayout keypadItemGrid = view.findViewById(R.id.ggl_pin_keypad);
        for (int i = 0; i < keypadItemGrid.getChildCount(); i++) {
            View child = keypadItemGrid.getChildAt(i);
            final KeypadItem keypadItem = KeypadItem.values()[i];

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeypadItemClicked(keypadItem);
                }
            });
        }

        mKeypadCodeGrid = view.findViewById(R.id.ggl_pin_keypad_code);
        // One column per digit keeps the dots in a single row.
        mKeypadCodeGrid.setColumnCount(requiredPinLength);

        for (int i = 0; i < requiredPinLength; i++) {
            ImageView codeItem = (ImageView) inflater.inflate(R.layout.ggl_pin_keypad_code_item, mKeypadCodeGrid, false);
            mKeypadCodeGrid.addView(codeItem, i);
        }

        // Keeps this instance, with its mPin and onPinEntered, across activity recreation, so
        // existing subscribers stay connected.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has filled mKeypadCodeGrid and mFeedbackTextView, both of which
        // refreshUI needs.
        refreshUI();
    }

    /**
     * Changes the prompt and also discards any partial PIN, because refreshUI clears it.
     */
    void showFeedback(int message) {
        feedbackMessage = message;
        refreshUI();
    }

    /**
     * After the grid's out animation, switches the prompt to the verify message and reopens input
     * for the confirmation entry.
     */
    void showVerifyPin() {
        animateOutIn(mKeypadCodeGrid, new Runnable() {
            @Override
            public void run() {
                showFeedback(R.string.ggl_pin_verify);
            }
        });
    }

    /**
     * Shakes the grid, then clears the PIN and reopens input, keeping whatever feedbackMessage is
     * current.
     */
    void showVerifyPinFailed() {
        animateShake(mKeypadCodeGrid, new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }
}
