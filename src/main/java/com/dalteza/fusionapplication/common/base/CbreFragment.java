/*
 * Base fragment that wires a shared toolbar, the activity's global progress view and theme colors
 * into each fragment's view. It gives subclasses error toasts, back-stack popping and helpers that
 * show the fragment in the activity's content container. Config and preferences come from the
 * application in onCreate and the progress views from the host activity in onViewCreated, so
 * loading and theming work only after both have run. CbreActivity calls onBackPressed so that the
 * visible fragment can consume back before the activity does.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.rallaro.sdk.R;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.FragmentUtil;

import timber.log.Timber;

/**
 * This {@code Abstract class} extended by the fragments inside the app with the common functionality
 */
public abstract class CbreFragment extends Fragment implements BaseContract.LoadingView {
    protected AppPreferences sharedPrefWrapper;
    protected SessionCache cbreConfig;
    protected ResourceProviderImpl resourceWrapper;
    private ProgressBar progressIndicator;
    /**
     * An activity-level view shared by every fragment. It stays null until onViewCreated, so
     * showLoading and hideLoading do nothing before then.
     */
    private View appProgressBar;
    public CbreToolbar cbreToolbar;

    public CbreFragment() {
        this.resourceWrapper = ResourceProviderImpl.getInstance();
    }

    @Override
    public void showLoading() {
        if (appProgressBar != null) {
            appProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (appProgressBar != null) {
            appProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        AppUiUtils.showToast(getContext(), message);
    }

    @Override
    public void showError(int error) {
        // Resolves the resource through the shared provider with no format arguments, then shows
        // it as a toast.
        showError(getStringFromResourceWrapper(error));
    }

    protected String getStringFromResourceWrapper(int resourceId, Object... args) {
        return resourceWrapper.getFormattedString(resourceId, args);
    }

    protected void showShortToast(String message) {
        AppUiUtils.showToastWithDuration(getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        // Hides the shared activity progress view so that it does not stay visible after this
        // fragment's view is gone.
        hideLoading();
        super.onDestroyView();
    }

    /**
     * Returns false and does nothing when the host is any activity other than MainActivity.
     */
    protected boolean setBottomNavigationbarHomeChecked() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setHomeChecked();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbreToolbar = view.findViewById(com.london.fenchurch.R.id.cbre_toolbar_view);
        if (cbreToolbar != null) {
            // The toolbar's back button uses this fragment's own back handling, and menu clicks go
            // to onMenuClicked, which is empty by default.
            cbreToolbar.setOnBackClickListener((CbreToolbar.OnBackClickListener) this::onBackPressed);
            cbreToolbar.setOnMenuClickListener(this::onMenuClicked);
            cbreToolbar.showLogo();
        }
        Activity activity = getActivity();
        if (activity != null) {
            appProgressBar = activity.findViewById(com.london.fenchurch.R.id.app_progress_bar);
            ThemeModel theme = cbreConfig.getTheme();
            // The progress tint is applied only when ThemeModel accepts the value as a hex color,
            // so Color.parseColor never receives other input. This step needs cbreConfig to have
            // been set in onCreate.
            if (ThemeModel.isHexColor(theme.mobileDark)) {
                progressIndicator = activity.findViewById(com.london.fenchurch.R.id.progressIndicator);
                progressIndicator.getIndeterminateDrawable().setColorFilter(Color.parseColor(theme.mobileDark), PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (ThemeModel.isHexColor(cbreConfig.getTheme().app_background_color)) {
            view.setBackgroundColor(Color.parseColor(cbreConfig.getTheme().app_background_color));
        }
    }

    protected boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // Returns true only after a successful synchronous pop. With an empty back stack or an
        // exception it returns false, and CbreActivity then falls back to its default back
        // handling.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
                fragmentManager.executePendingTransactions();
                return true;
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return false;
    }

    protected FragmentNavigator getFragmentRouter() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentNavigator) {
            return (FragmentNavigator) activity;
        }
        return null;
    }

    protected void onMenuClicked() {
    }

    public boolean goToHomeScreen() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            FragmentManager managerFilterFragment = ((MainActivity) activity).getSupportFragmentManager();
            // popBackStack only queues a pop, so the count stays fixed while the loop runs. With 3
            // entries, 3 pops are queued and the stack is empty once they run.
            for (int index = 0; index < managerFilterFragment.getBackStackEntryCount(); ++index) {
                managerFilterFragment.popBackStack();
            }
            return true;
        } else
            return false;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, and they stay null when there is no context
        // yet.
        Context context = getContext();
        if (context != null) {
            this.cbreConfig = ((CbreApplication) context.getApplicationContext()).getCbreConfig();
            this.sharedPrefWrapper = new AppPreferences(context);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * to display a fragment on an activity
     *
     * @param activity the activity on which the fragment should be shown
     */
    public void display(Activity activity) {
        // The activity must be a CbreActivity or the cast throws. The fragment is added into
        // R.id.content.
        FragmentUtil.addFragment(this, ((CbreActivity) activity), R.id.content);
    }

    /**
     * to display a fragment modally.
     */
    public void displayModal(Activity activity) {
        // Replaces whatever is in R.id.content, with no animation, instead of adding on top.
        FragmentUtil.replaceFragment(this, ((CbreActivity) activity), R.id.content, FragmentUtil.AnimationMode.NONE);
    }

    public void display(Activity activity, boolean addToBackStack) {
        // Adds into R.id.content and pushes a back stack entry only when addToBackStack is true.
        FragmentUtil.addFragmentWithBackStackOption(this, ((CbreActivity) activity), R.id.content, addToBackStack);
    }
}
