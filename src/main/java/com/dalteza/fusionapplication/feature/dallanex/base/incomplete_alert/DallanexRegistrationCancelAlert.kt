/*
 * Shows a confirm dialog for leaving a PIN flow part way. newInstance stores the flow's enum name
 * in the arguments, and onCreateDialog reads it back to choose the title, so the dialog must be
 * created through newInstance. The listener lives only in a field set by setDialogListener, not in
 * the arguments. After the fragment is recreated, the discontinue button therefore just dismisses
 * the dialog.
 */
package com.dalteza.fusionapplication.feature.dallanex.base.incomplete_alert

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.london.fenchurch.R

/** Asks whether to leave an unfinished registration or PIN reset; leaving goes to the listener. */
class DallanexRegistrationCancelAlert : DialogFragment() {

    interface DiscontinueListener {
        fun onDiscontinueClicked()
    }

    private var listener: DiscontinueListener? = null

    companion object {
        private const val PIN_FLOW = "pinFlow"

        fun newInstance(pinFlow: PinFlow): DallanexRegistrationCancelAlert {
            val fragment = DallanexRegistrationCancelAlert()
            // Stored by name, so the bundle holds a plain string that valueOf turns back into the
            // enum.
            fragment.arguments = bundleOf(PIN_FLOW to pinFlow.name)
            return fragment
        }
    }

    fun setDialogListener(listener: DiscontinueListener) {
        this.listener = listener
    }

    /**
     * Any flow other than RESET_PINFLOW gets the registration title. The continue button has no
     * handler and only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(
                if (PinFlow.valueOf(requireArguments().getString(PIN_FLOW)!!) == PinFlow.RESET_PINFLOW) R.string.dallanex_incomplete_reset_title
                else R.string.dallanex_incomplete_registration_title
            )
            .setMessage(R.string.dallanex_incomplete_message)
            .setPositiveButton(R.string.dallanex_discontinue) { _, _ -> listener?.onDiscontinueClicked() }
            .setNegativeButton(R.string.dallanex_continue_setup, null)
            .create()
}
