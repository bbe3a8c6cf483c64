/*
 * Code-entry screen: the email, from the arguments or from setEmail, fills the description, and
 * the user types the code sent to that address. Done, from the button or the keyboard's done
 * action, checks the email and a minimum code length, disables the button and asks
 * ProxySDK.requestTokenForCode for a token. On success the button is re-enabled, the keyboard is
 * hidden and the email and token go to the listener. On failure a toast is shown and the button is
 * re-enabled. Resend requests a new verification for the same email and reports the result only by
 * toast.
 */
package co.rallaro.sdk.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKUITheme;
import co.rallaro.sdk.R;
import co.rallaro.sdk.api.Token;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.util.ViewUtil;

import com.google.android.material.textfield.TextInputEditText;

import timber.log.Timber;

public class VerifyFragment extends AuthFragment {

    private TextInputEditText codeInput;
    private TextView description;
    private Button done;

    /**
     * Null until it is read from the arguments or set through setEmail. While it is null, both
     * done and resend stop in validateEmail.
     */
    private String email = null;

    private void onDone() {
        if (!validateEmail()) {
            return;
        }

        if (!validate()) {
            return;
        }

        // The button stays disabled until the callback reaches onFailure or onSuccess.
        setBusy(done);

        Editable code = codeInput.getText();
        if (code != null) {
            String codeAsString = code.toString();

            ApiCallback<Token> callback = new ApiCallback<Token>() {
                @Override
                public void onFailure(@NonNull Throwable error) {
                    Timber.e(new Exception(error), "Failed: %s", error.getMessage());
                    VerifyFragment.this.onFailure();
                }

                @Override
                public void onSuccess(@Nullable Token value) {
                    // onSuccess runs before the listener is told, so the button is re-enabled and
                    // the keyboard hidden first.
                    VerifyFragment.this.onSuccess();
                    listener.onToken(email, value);
                }
            };

            ProxySDK.requestTokenForCode(email, codeAsString, callback);
        }
    }

    private void onResend() {
        if (!validateEmail()) {
            return;
        }

        ApiCallback<Void> callback = new ApiCallback<Void>() {
            @Override
            public void onFailure(@NonNull Throwable error) {
                // The toast is shown only while getActivity() is non-null and not finishing. Resend never
                // changes the busy state.
                if ((getActivity() != null) && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), R.string.auth_verify_resend_failure, Toast.LENGTH_LONG)
                            .show();
                }

                Timber.e(new Exception(error), "Failed: %s", error.getMessage());
            }

            @Override
            public void onSuccess(@Nullable Void value) {
                if ((getActivity() != null) && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), R.string.auth_verify_resend_success, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        ProxySDK.requestVerification(email, callback);
    }

    /**
     * Returns true if there is an email, or false if there isn't.
     */
    private boolean validateEmail() {
        // With no email, a toast reports it if the activity is still running; if the activity is
        // finishing, back is pressed instead. In both cases the action is refused.
        if (email == null) {
            Activity activity = getActivity();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    Toast.makeText(getActivity(), R.string.auth_verify_email_failure, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    activity.onBackPressed();
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.auth_verify_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            email = arguments.getString("co.rallaro.sdk.auth.email", null);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Only IME_ACTION_DONE is consumed. Other actions return false and get the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onDone();
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        // super.onFailure shows the toast, and the button is then re-enabled so the user can
        // retry.
        setBusy(done, false);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        setBusy(done, false);

        if (getActivity() != null) {
            Context context = getActivity();
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard that was opened for the code input once a token arrives.
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.resend)
                .setOnClickListener(v -> onResend());
        View footerView = view.findViewById(R.id.proxy_footer);
        done = view.findViewById(R.id.done);
        done.setOnClickListener(v -> onDone());

        description = view.findViewById(R.id.description);

        codeInput = view.findViewById(R.id.input_code);
        // An email given to setEmail before the view existed was only stored; it is applied to the
        // description here.
        if (email != null) {
            setEmail(email);
        }
        // This fragment's own onEditorAction handles the keyboard's done action on the code field.
        codeInput.setOnEditorActionListener(this);
        final int resourceId;
        final ProxySDKUITheme uiTheme = ProxySDK.getUITheme();
        if ((uiTheme != null) && uiTheme.getMode().equals(ProxySDKUITheme.ProxySDKUIThemeMode.BRANDED)) {
            footerView.setVisibility(View.VISIBLE);
            final int themeColor = uiTheme.getColor();
            resourceId = (themeColor != 0) ? themeColor : R.color.accent;
        } else {
            footerView.setVisibility(View.GONE);
            resourceId = R.color.accent;
        }

        final int newColor = getResources().getColor(resourceId);
        done.setTextColor(newColor);
        // Gives the same color as newColor, resolved again through the view's context.
        ViewUtil.setCompoundDrawableTint(done, view.getContext().getResources().getColor(resourceId));
    }

    public void setEmail(String email) {
        this.email = email;

        // Before onViewCreated, description is not yet set, so only the field is stored.
        if (getView() == null) {
            return;
        }

        // The email fills the description string's format argument, and the result is parsed as
        // HTML, so markup in the string resource is rendered.
        String beforeEmail = String.format(
                getResources().getString(R.string.auth_verify_description),
                email);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(beforeEmail, Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(beforeEmail));
        }
    }

    /**
     * Changes whether the soft keypad is displayed for this fragment
     *
     * @param isVisibleToUser If true, the code input is focused and the soft keypad is shown.
     * If false, the code input loses focus
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // codeInput is null before onViewCreated, so hint changes that arrive earlier do nothing.
        if (isVisibleToUser && (codeInput != null)) {
            codeInput.requestFocus();
            Activity activity = getActivity();
            if (activity == null) {
                // not attached to an activity yet
                return;
            }
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeInput, 0);
            }
        } else if (codeInput != null) {
            codeInput.clearFocus();
        }
    }

    @Override
    protected boolean validate() {
        // Example: "123" has length 3, so it fails with the invalid-code error and focus moves to
        // the field, while "1234" passes. Only the length is checked, not the characters.
        int length = codeInput.getText().toString().length();

        boolean valid = true;

        if (length < 4) {
            setError(codeInput, getResources().getString(R.string.auth_code_invalid), true);
            valid = false;
        }

        return valid;
    }
}
