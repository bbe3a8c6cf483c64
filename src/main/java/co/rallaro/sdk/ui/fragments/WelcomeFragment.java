/*
 * First screen of the flow: shows the app's icon and name from the fragment arguments. Its sign-in
 * button asks ProxySDK.requestVerification to send a code to the email from the arguments. The
 * button is disabled while the request runs. On success it is re-enabled and the email goes to the
 * listener's onSignIn; on failure a toast is shown and the button is re-enabled. Branded themes
 * change which icon views are shown.
 */
package co.rallaro.sdk.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKUITheme;
import co.rallaro.sdk.R;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

public class WelcomeFragment extends AuthFragment {

    private Button done;

    private int appIcon;
    private String appName;
    /**
     * Passed to the request exactly as read from the arguments. It is null when the argument is
     * absent, since nothing here checks it.
     */
    private String email;

    private void onSignIn() {
        // validate is not overridden here, so the base version returns true and the request always
        // starts.
        if (!validate()) {
            return;
        }

        setBusy(done);

        ApiCallback<Void> callback = new ApiCallback<Void>() {
            @Override
            public void onFailure(@NonNull Throwable error) {
                Timber.e(new Exception(error), "Failed: %s", error.getMessage());
                WelcomeFragment.this.onFailure();
            }

            @Override
            public void onSuccess(@Nullable Void value) {
                // The button is re-enabled before the listener moves the flow on.
                WelcomeFragment.this.onSuccess();
                listener.onSignIn(email);
            }
        };

        ProxySDK.requestVerification(email, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.auth_welcome_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            appIcon = arguments.getInt("co.rallaro.sdk.auth.appicon", 0);
            appName = arguments.getString("co.rallaro.sdk.auth.appname", null);
            email = arguments.getString("co.rallaro.sdk.auth.email", null);
        }
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        setBusy(done, false);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        setBusy(done, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView description = view.findViewById(R.id.description);
        description.setText(getResources().getString(R.string.auth_welcome_subtitle, appName));

        done = view.findViewById(R.id.sign_in);
        done.setOnClickListener((v) -> onSignIn());

        View proxy = view.findViewById(R.id.proxy_icon);

        View footer = view.findViewById(R.id.proxy_footer);

        CircleImageView appIconView = view.findViewById(R.id.app_icon);

        CircleImageView appIconBranded = view.findViewById(R.id.app_icon_branded);

        final int resourceId;
        final ProxySDKUITheme uiTheme = ProxySDK.getUITheme();
        // In branded mode the proxy icon and the plain app icon are hidden, and the footer and the
        // branded app icon, showing appIcon, are visible. Otherwise the reverse applies, with
        // appIcon set on the plain icon.
        if ((uiTheme != null) && uiTheme.getMode().equals(ProxySDKUITheme.ProxySDKUIThemeMode.BRANDED)) {
            proxy.setVisibility(View.GONE);
            appIconView.setVisibility(View.GONE);

            footer.setVisibility(View.VISIBLE);
            appIconBranded.setVisibility(View.VISIBLE);
            appIconBranded.setImageResource(appIcon);
            final int themeColor = uiTheme.getColor();
            // A theme color of 0 falls back to R.color.accent, as does any non-branded mode or a
            // missing theme.
            resourceId = (themeColor != 0) ? themeColor : R.color.accent;
        } else {
            proxy.setVisibility(View.VISIBLE);
            appIconView.setVisibility(View.VISIBLE);
            appIconView.setImageResource(appIcon);
            footer.setVisibility(View.GONE);
            appIconBranded.setVisibility(View.GONE);
            resourceId = R.color.accent;
        }

        // The value is resolved as a color resource id, so a theme color must be a resource
        // reference.
        final int newColor = getResources().getColor(resourceId);
        done.setTextColor(newColor);
        ViewUtil.setCompoundDrawableTint(done, newColor);
    }
}
