/*
 * Base activity that loads the shared session config and preferences, applies the theme to the
 * status bar, and, for an authenticated session that is not already refreshing, fetches the
 * Firebase instance token and stores it through NotificationRepository. It also picks up a
 * Navigator passed in the launching intent and gives the visible CbreFragment the first chance to
 * handle back. It tracks whether it is resumed, and a missing target activity becomes an error
 * toast instead of a crash.
 */
package com.dalteza.fusionapplication.common.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import co.rallaro.sdk.R;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.repository.NotificationRepository;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.externalrequest.Navigator;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import timber.log.Timber;

public abstract class CbreActivity extends AppCompatActivity {
    protected AppPreferences sharedPrefWrapper;
    protected SessionCache cbreConfig;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed = false;

    /**
     * Runs only for an authenticated session. A failed token task is dropped without a retry.
     */
    private void sendFirebaseToken() {
        boolean isAuthenticated = ShortcutAndNavUtils.isAuthenticated(cbreConfig);
        if (isAuthenticated) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String token = task.getResult().getToken();
                    updateFirebaseToken(token);
                }
            });
        }
    }

    protected void initStatusBar(ThemeModel theme) {
        if (theme != null) {
            AppUiUtils.setStatusBarTheme(this, theme);
        }
    }

    /**
     * On success the repository's data is cast to a String status and cbreConfig is marked as
     * refreshing. Errors are ignored.
     */
    private void updateFirebaseToken(String token) {
        NotificationRepository notificationRepository = new NotificationRepository();
        notificationRepository.setNotificationsKey(token, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onKeySaved((String) data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }

            public void onKeySaved(String status) {
                cbreConfig.setRefreshing(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // A visible CbreFragment in R.id.content is asked first, and when it returns true the
        // activity does nothing more.
        if (currentFragment instanceof CbreFragment && currentFragment.isVisible() && ((CbreFragment) currentFragment).onBackPressed()) {
            return;
        }

        // Exceptions from the default back handling are printed and swallowed instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are set from the very start of
        // the lifecycle.
        this.cbreConfig = ((CbreApplication) getApplication()).getCbreConfig();
        this.sharedPrefWrapper = new AppPreferences(this);
        super.onCreate(savedInstanceState);
        initStatusBar(cbreConfig.getTheme());
        // Skipped while cbreConfig reports refreshing, a flag that updateFirebaseToken sets after
        // a successful save.
        if (!cbreConfig.isRefreshing()) {
            sendFirebaseToken();
        }
        Intent intent = getIntent();
        if (intent != null) {
            navigator = (Navigator) intent.getSerializableExtra("NAVIGATOR_KEY");
            if (navigator != null) {
                // The extra is removed once it has been read, so a later read of this intent does
                // not return the navigator again.
                intent.removeExtra("NAVIGATOR_KEY");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item with this id is treated as back navigation and reported as handled.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    protected void showError(String message) {
        AppUiUtils.showToast(this, message);
    }

    protected void showShortToast(String message) {
        AppUiUtils.showToastWithDuration(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is logged and shown as a toast, and the caller's startActivity call
            // returns normally.
            Timber.e(e);
            showError(getString(com.london.fenchurch.R.string.activity_not_found_message));
        }
    }
    public void setNavigator(final Navigator navigator) {
        this.navigator = navigator;
    }

    protected Navigator navigator;
}
