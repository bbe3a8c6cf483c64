/*
 * Gives dialog subclasses one helper that formats a string resource with arguments.
 */
package com.dalteza.fusionapplication.common.base;

import androidx.fragment.app.DialogFragment;

/** The app's dialog base: a DialogFragment that reads strings as CbreFragment does. */
public abstract class CbreDialogFragment extends DialogFragment {

    /**
     * Formats through the shared ResourceProviderImpl instance rather than this fragment's
     * context.
     */
    protected String getStringFromResourceWrapper(int resourceId, Object... args) {
        return ResourceProviderImpl.getInstance().getFormattedString(resourceId, args);
    }
}
