/*
 * A BottomSheetDialogFragment base that narrows the dialog's type and adds the string helper.
 */
package com.dalteza.fusionapplication.customview;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The app's bottom sheet base; it reads strings as CbreFragment does. */
public abstract class CustomBottomSheet extends BottomSheetDialogFragment {

    @NonNull
    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        // The cast narrows the return type, so subclasses get a BottomSheetDialog without casting
        // it themselves.
        return (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    }

    protected String getStringFromResourceWrapper(int resourceId, Object... args) {
        // The args fill the resource's format placeholders, through the shared
        // ResourceProviderImpl instance.
        return ResourceProviderImpl.getInstance().getFormattedString(resourceId, args);
    }
}
