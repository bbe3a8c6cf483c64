/*
 * Base for the sign-in flow screens: each subclass supplies a layout id that onCreateView
 * inflates, and reaches the host activity through listener, which onAttach fills by casting the
 * context. Subclasses disable their action button with setBusy before a request and call
 * setBusy(view, false) from their onFailure or onSuccess overrides. setError shows an error on an
 * input and clears it on the next edit. onFailure, onSuccess, validate and onEditorAction are
 * default hooks.
 */
package co.rallaro.sdk.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.rallaro.sdk.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import timber.log.Timber;

public abstract class AuthFragment extends Fragment implements TextView.OnEditorActionListener {

    protected AuthFragmentListener listener;

    /**
     * Can't guarantee how the view hierarchy will nest the TextInputEditText - it could be
     * either one layer or two layers deep.
     */
    private TextInputLayout getTextInputLayout(TextInputEditText textInputEditText) {
        View v = textInputEditText;
        // Checks the direct parent, then the grandparent; a TextInputLayout any deeper is not
        // found and null is returned.
        for (int i = 0; i < 2; i++) {
            ViewParent parent = v.getParent();
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            } else {
                v = (View) parent;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement AuthFragmentListener makes attach fail: the cast
            // error is logged and rethrown with the context's name.
            listener = (AuthFragmentListener) context;
        } catch (ClassCastException e) {
            Timber.e(new Exception(e));
            throw new ClassCastException(context.toString()
                    + " must implement AuthFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                getLayoutId(),
                container, false);
    }

    protected void onFailure() {
        // The toast is skipped when getActivity() is null or finishing, since a request callback can arrive
        // after the screen has gone.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), "Failed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public abstract int getLayoutId();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    protected void onSuccess() {

    }

    void setBusy(TextView view) {
        setBusy(view, true);
    }

    void setError(TextInputEditText target, String error, boolean requestFocus) {

        // Null when the input is not within two levels of a TextInputLayout; the error text is
        // then skipped, but the watcher and the focus request still apply.
        final TextInputLayout parent = getTextInputLayout(target);

        if (parent != null) {
            parent.setError(error);
        }

        // set the error text and clear it when there's a change in the edit text
        target.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final TextWatcher watcher = this;

                // The clear and the removal are posted to the main thread, so they run after the
                // current text-change dispatch returns instead of changing the listener list while
                // it is being notified.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (parent != null) {
                        parent.setError(null);
                    }

                    // only want the first changes
                    target.removeTextChangedListener(watcher);
                });
            }
        });

        if (requestFocus) {
            target.requestFocus();
        }
    }

    protected boolean validate() {
        return true;
    }

    void setBusy(TextView view, boolean busy) {

        // Index 2 of the relative compound drawables is the end drawable, in start, top, end,
        // bottom order.
        Drawable replacement = view.getCompoundDrawablesRelative()[2];

        if (replacement instanceof Animatable) {
            if (busy) {
                // mutate() gives this view its own drawable state, so starting the animation does
                // not affect other views using the same drawable.
                Animatable a = (Animatable) replacement.mutate();
                a.start();
            } else {
                // Leaving busy installs a fresh copy of the drawable in the end slot rather than
                // stopping the running one.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_chevron_to_spinner_white_24sp, 0);
            }
        }

        // The button is disabled while busy even when its end drawable is not animatable.
        view.setEnabled(!busy);
    }
}
