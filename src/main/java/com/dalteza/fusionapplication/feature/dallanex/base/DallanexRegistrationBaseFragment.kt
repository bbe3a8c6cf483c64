/*
 * Base screen for the PIN registration and reset flows, with behaviour tied to the fragment
 * lifecycle and a cancel confirmation. While resumed, it hides the host's bottom navigation and
 * registers itself as the activity's event listener. It also routes the toolbar back button to a
 * cancel alert. Stopping reverses the navigation and listener changes. When the user confirms
 * discontinuing, the reset-PIN state is saved as done, and `pinFlow` decides whether the app goes
 * home or steps back.
 */
package com.dalteza.fusionapplication.feature.dallanex.base

import android.view.View
import app.text.ViewUtils
import com.dalteza.fusionapplication.common.IndexEventListener
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow.REGISTRATION_PINFLOW
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow.RESET_PINFLOW
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.ResetPinState.RESETPIN_DONE
import com.dalteza.fusionapplication.feature.dallanex.base.incomplete_alert.DallanexRegistrationCancelAlert

open class DallanexRegistrationBaseFragment : CbreFragment(),
    IndexEventListener, DallanexRegistrationCancelAlert.DiscontinueListener {

    /**
     * When this is null, discontinuing saves the state but navigates nowhere, while the alert
     * still opens as the registration flow.
     */
    var pinFlow: PinFlow? = null

    override fun onDiscontinueClicked() {
        // The reset state is written for either flow, and the write is skipped when the fragment
        // is detached and has no context.
        context?.let {
            AppPreferences(it)
                .setResetPinState(RESETPIN_DONE)
        }
        if (pinFlow == REGISTRATION_PINFLOW)
            (activity as MainActivity).startFragmentHome()
        else if (pinFlow == RESET_PINFLOW)
            onBackPressed()
    }

    override fun onEvent(eventType: Int) {
        when (eventType) {
            // Event 1 opens the cancel alert, and any other value is ignored.
            1 -> showIncompleteRegistrationAlert()
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is MainActivity)
            (activity as MainActivity).setBottomNavigationVisibility(View.GONE)

        // The toolbar back button asks for confirmation instead of leaving the screen directly.
        cbreToolbar.setOnBackClickListener {
            showIncompleteRegistrationAlert()
        }
        (activity as MainActivity).setListener(this)
    }

    override fun onStop() {
        super.onStop()
        if (activity is MainActivity)
            (activity as MainActivity).setBottomNavigationVisibility(View.VISIBLE)
        (activity as MainActivity).setListener(null)
    }

    fun showIncompleteRegistrationAlert() {
        // Without a known flow the alert is shown for the registration flow
        val cancelAlert = DallanexRegistrationCancelAlert.newInstance(pinFlow ?: REGISTRATION_PINFLOW)
        cancelAlert.setDialogListener(this)
        // The fragment's class name serves as the dialog's tag.
        cancelAlert.show(requireFragmentManager(), this::class.java.name)
    }

    fun hideKeyboard() {
        // Nothing happens when no view has focus.
        activity?.currentFocus?.let { ViewUtils.hideKeyboard(it) }
    }
}
