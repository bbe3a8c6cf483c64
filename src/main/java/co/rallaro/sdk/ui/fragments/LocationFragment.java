/*
 * Location permission screen: the allow button calls the listener's onLocationRequested and the
 * deny button calls onLocationAllowed. When the arguments ask for background location, an extra
 * HTML-formatted paragraph is filled in. The button and the footer follow the SDK UI theme.
 */
package co.rallaro.sdk.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKUITheme;
import co.rallaro.sdk.R;
import co.rallaro.sdk.util.ViewUtil;

public class LocationFragment extends AuthFragment {

    /**
     * False unless the arguments carry the background-location flag set to true.
     */
    private boolean includeBackgroundLocation;

    private void onDeny() {
        listener.onLocationAllowed();
    }

    private void onDone() {
        listener.onLocationRequested();
    }

    @Override
    public int getLayoutId() {
        return R.layout.auth_location_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            includeBackgroundLocation =
                    args.getBoolean("co.rallaro.sdk.auth.bg_location_permission", false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the flag is false, more_description keeps the text the layout gives it.
        if (includeBackgroundLocation) {
            TextView moreDescription = view.findViewById(R.id.more_description);
            String html = getString(R.string.auth_location_subtitle_background);

            // From API 24 the two-argument fromHtml is used with legacy mode. Older releases only
            // have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                moreDescription.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                moreDescription.setText(Html.fromHtml(html));
            }
        }

        view.findViewById(R.id.deny)
                .setOnClickListener((v) -> onDeny());
        View footerView = view.findViewById(R.id.proxy_footer);
        Button allow = view.findViewById(R.id.allow);
        allow.setOnClickListener((v) -> onDone());

        final int resourceId;
        final ProxySDKUITheme uiTheme = ProxySDK.getUITheme();
        if ((uiTheme != null) && uiTheme.getMode().equals(ProxySDKUITheme.ProxySDKUIThemeMode.BRANDED)) {
            footerView.setVisibility(View.VISIBLE);
            final int themeColor = uiTheme.getColor();
            // A theme color of 0 counts as unset and yields R.color.accent. Any other value is
            // used as a color resource id.
            resourceId = (themeColor != 0) ? themeColor : R.color.accent;
        } else {
            footerView.setVisibility(View.GONE);
            resourceId = R.color.accent;
        }

        final int newColor = getResources().getColor(resourceId);
        allow.setTextColor(newColor);
        ViewUtil.setCompoundDrawableTint(allow, newColor);
    }
}
