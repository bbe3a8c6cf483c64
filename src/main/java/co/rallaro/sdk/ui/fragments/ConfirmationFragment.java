/*
 * Final confirmation screen: shows the app's icon and name from the fragment arguments next to the
 * user's photo, which is handed to ProxySDK.loadUserPhoto together with the picture view. The done
 * button reports completion through the listener's onUserVerified. The button text, its drawable
 * tint and both picture borders take the theme or accent color.
 */
package co.rallaro.sdk.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKUITheme;
import co.rallaro.sdk.R;
import co.rallaro.sdk.api.http.ApiCallback;
import co.rallaro.sdk.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

public class ConfirmationFragment extends AuthFragment {

    /**
     * Drawable resource id taken from the arguments; 0 when the argument or the whole bundle is
     * missing.
     */
    private int appIcon;
    private String appName;

    private void onDone() {
        listener.onUserVerified();
    }

    private void setPicture() {
        // Returns without loading when there is no view; onViewCreated calls this after the view
        // has been created.
        if (getView() != null) {
            ImageView userPicture = getView().findViewById(R.id.user_picture);

            // The callback only logs the outcome; nothing else on this screen reacts to it.
            ApiCallback<Void> callback = new ApiCallback<Void>() {
                @Override
                public void onFailure(@NonNull Throwable error) {
                    Timber.w("MainActivity failure to fetch user photo");
                }

                @Override
                public void onSuccess(@Nullable Void value) {
                    Timber.d("MainActivity successfully fetched user photo");
                }
            };

            // The placeholder needs getActivity(). Without it, no photo load is started.
            if (getActivity() != null) {
                Drawable placeholder = ContextCompat.getDrawable(
                        getActivity(),
                        R.drawable.ic_person_black_24dp);
                ProxySDK.loadUserPhoto(userPicture, callback, placeholder);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.auth_confirmation_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            appIcon = arguments.getInt("co.rallaro.sdk.auth.appicon", 0);
            appName = arguments.getString("co.rallaro.sdk.auth.appname", null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView description = view.findViewById(R.id.description);
        // A missing appName stays null and is formatted into the subtitle as the text "null".
        description.setText(getResources().getString(R.string.auth_confirmation_subtitle,
                appName));

        Button done = view.findViewById(R.id.done);
        done.setOnClickListener((v) -> onDone());

        CircleImageView userPicture = view.findViewById(R.id.user_picture);
        CircleImageView appIconImage = view.findViewById(R.id.app_icon);
        appIconImage.setImageResource(appIcon);
        setPicture();

        View footerView = view.findViewById(R.id.proxy_footer);

        final int resourceId;
        final ProxySDKUITheme uiTheme = ProxySDK.getUITheme();
        if ((uiTheme != null) && uiTheme.getMode().equals(ProxySDKUITheme.ProxySDKUIThemeMode.BRANDED)) {
            footerView.setVisibility(View.VISIBLE);
            final int themeColor = uiTheme.getColor();
            // Example: branded with theme color 0 gives R.color.accent, the same result as the
            // non-branded branch.
            resourceId = (themeColor != 0) ? themeColor : R.color.accent;
        } else {
            footerView.setVisibility(View.GONE);
            resourceId = R.color.accent;
        }

        final int newColor = getResources().getColor(resourceId);
        done.setTextColor(newColor);
        ViewUtil.setCompoundDrawableTint(done, newColor);
        // Both circular images take their border from the same color as the button, so the whole
        // screen matches the theme.
        appIconImage.setBorderColor(newColor);
        userPicture.setBorderColor(newColor);
    }
}
