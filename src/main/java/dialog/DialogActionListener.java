/*
 * Implementers handle both callbacks, and each one receives the dialog and the clicked button's
 * which value.
 */
package dialog;

import android.content.DialogInterface;

/** The two buttons of a confirmation dialog. */
public interface DialogActionListener {
    void onPositiveClick(DialogInterface dialog, int which);

    void onNegativeClick(DialogInterface dialog, int which);
}
