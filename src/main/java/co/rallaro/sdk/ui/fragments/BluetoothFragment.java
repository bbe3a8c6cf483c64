/*
 * Bluetooth permission screen: the allow button calls the listener's onBluetoothRequested and the
 * deny button calls onBluetoothAllowed, so the host performs the request. The allow button and the
 * footer follow the SDK UI theme.
 */
package co.rallaro.sdk.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKUITheme;
import co.rallaro.sdk.R;
import co.rallaro.sdk.util.ViewUtil;

public class BluetoothFragment extends AuthFragment {

    private void onAllow() {
        listener.onBluetoothRequested();
    }

    private void onDeny() {
        listener.onBluetoothAllowed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.auth_bluetooth_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.deny)
            .setOnClickListener((v) -> onDeny());

        View footerView = view.findViewById(R.id.proxy_footer);
        Button allow = view.findViewById(R.id.allow);
        allow.setOnClickListener((v) -> onAllow());

        final int resourceId;
        final ProxySDKUITheme uiTheme = ProxySDK.getUITheme();
        // Branded mode with a nonzero theme color uses that color. Branded mode with color 0, no
        // theme, or a non-branded mode all fall back to R.color.accent. Only branded mode shows
        // the footer.
        if ((uiTheme != null) && uiTheme.getMode().equals(ProxySDKUITheme.ProxySDKUIThemeMode.BRANDED)) {
            footerView.setVisibility(View.VISIBLE);
            final int themeColor = uiTheme.getColor();
            resourceId = (themeColor != 0) ? themeColor : R.color.accent;
        } else {
            footerView.setVisibility(View.GONE);
            resourceId = R.color.accent;
        }

        // resourceId is resolved as a color resource, so a theme color must be a resource id, not
        // an ARGB value.
        final int newColor = getResources().getColor(resourceId);
        allow.setTextColor(newColor);
        ViewUtil.setCompoundDrawableTint(allow, newColor);
    }
}
