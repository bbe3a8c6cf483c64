/*
 * Base fragment that hides the bottom navigation of a host MainActivity while resumed and shows it
 * again on stop; hosts of any other activity type are left alone. Subclasses overriding onResume
 * or onStop must call super to keep this behaviour.
 */
package com.dalteza.fusionapplication.feature.hid.base;

import android.view.View;

import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;

public class HidBaseFragment extends CbreFragment {

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //hide the bottom navigation while this screen is shown
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomNavigationVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restored in onStop rather than onPause, so the bar stays hidden while the screen is only
        // paused.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomNavigationVisibility(View.VISIBLE);
        }
    }
}
