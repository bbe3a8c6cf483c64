/*
 * Shows and edits the Dallanex settings in a bottom sheet and acts as the view for
 * DallanexSettingsPresenter, which fills the controls through the set/switch methods and receives
 * the user's edits through the listener objects and pickers wired in onViewCreated. The presenter
 * is created and filled before any listener is attached, holds the fragment as its view only while
 * it is resumed, and commits the mode of operation on every dismissal. The fragment also shows
 * banners for the activity-recognition and phone-state permissions and steers each tap to a
 * permission request or to the app settings screen.
 */
package com.dalteza.fusionapplication.feature.dallanex.settings

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.binding.FragmentDallanexSettingsBinding
import app.text.openAppSettings
import app.dallanex.settings.BrightnessSeekListener
import app.dallanex.settings.LocationCheckedListener
import app.dallanex.settings.DallanexSettingsView
import app.dallanex.settings.ResetCheckedListener
import app.dallanex.settings.HapticCheckedListener
import app.dallanex.settings.SoundCheckedListener
import app.dallanex.settings.SaveCheckedListener
import app.dallanex.settings.AutoLockCheckedListener
import app.dallanex.settings.NotificationCheckedListener
import app.dallanex.settings.VibrationCheckedListener
import app.dallanex.settings.PinCheckedListener
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.reset_pin.DallanexResetPinConfirmationDialog
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

@Suppress("DEPRECATION", "DEPRECATED_IDENTIFIER")
class DallanexSettingsFragment : CustomBottomSheet(), DallanexSettingsView {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FragmentDallanexSettingsBinding? = null
    /**
     * Throws if read outside the view's lifetime, so any callback that touches views must run
     * between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated, which runs before onResume, onPause and every click handler that
     * reads it.
     */
    lateinit var presenter: DallanexSettingsPresenter
    /**
     * Optional; when set, it is told of every dismissal after the presenter has committed.
     */
    var callbackListener: DismissListener? = null

    companion object {
        /**
         * Takes no arguments; all state comes from the presenter after the view is created.
         */
        fun newInstance() = DallanexSettingsFragment()
    }

    override fun setWorkDaySat(on: Boolean) {
        binding.chkWorkDaysSat.setChecked(on)
    }

    override fun setWorkDaySun(on: Boolean) {
        binding.chkWorkDaysSun.setChecked(on)
    }

    override fun setWorkDayMon(on: Boolean) {
        binding.chkWorkDaysMon.setChecked(on)
    }

    override fun setWorkDayTue(on: Boolean) {
        binding.chkWorkDaysTue.setChecked(on)
    }

    override fun setWorkDayWed(on: Boolean) {
        binding.chkWorkDaysWed.setChecked(on)
    }

    /**
     * The seek bar is given a maximum of 8, so its positions run from 0 to 8.
     */
    override fun setSeekDistance(position: Int) {
        binding.seekBarRange.setProgress(position)
    }

    override fun switchSound(on: Boolean) {
        binding.switchSound.isChecked = on
    }

    override fun switchVibrate(on: Boolean) {
        binding.switchVibrate.isChecked = on
    }

    override fun setWorkDayThu(on: Boolean) {
        binding.chkWorkDaysThu.setChecked(on)
    }

    override fun setWorkDayFri(on: Boolean) {
        binding.chkWorkDaysFri.setChecked(on)
    }

    override fun setWorkStartTime(time: String) {
        binding.txtWorkStartTime.text = time
    }

    override fun setWorkFinishTime(time: String) {
        binding.txtWorkFinishTime.text = time
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDallanexSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = DallanexSettingsPresenter()
        presenter.view = this
        // The stored values are shown before the listeners are attached: a day toggle's listener
        // flips that day, so pushing the stored days through it would clear them.
        presenter.updateView()

        // The callback passed here is empty, so nothing in this fragment reacts to the export.
        DallanexUtils.exportLogs { }

        // Each control gets its own listener object built around this fragment.
        binding.switchSound.setOnCheckedChangeListener(PinCheckedListener(this))
        binding.switchVibrate.setOnCheckedChangeListener(AutoLockCheckedListener(this))

        // Nine positions, 0 to 8, so the step counters below are spaced by a ninth of nothing but
        // an eighth of the track width.
        binding.seekBarRange.apply {
            max = 8
            // The seek bar's width is 0 until layout has run, so the step counters are placed on
            // the first global layout pass and the listener removes itself before doing so.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    this@DallanexSettingsFragment.run {
                        this.setSeekBarStepCounters(binding.seekBarRange.width.toFloat())
                    }
                }
            })
        }
        binding.seekBarRange.setOnSeekBarChangeListener(BrightnessSeekListener(this))

        binding.chkWorkDaysWed.setOnCheckedChangeListener(SoundCheckedListener(this)) // Wednesday
        binding.chkWorkDaysMon.setOnCheckedChangeListener(ResetCheckedListener(this)) // Monday
        binding.chkWorkDaysTue.setOnCheckedChangeListener(NotificationCheckedListener(this)) // Tuesday
        binding.chkWorkDaysThu.setOnCheckedChangeListener(VibrationCheckedListener(this)) // Thursday
        binding.chkWorkDaysFri.setOnCheckedChangeListener(LocationCheckedListener(this)) // Friday
        binding.chkWorkDaysSat.setOnCheckedChangeListener(HapticCheckedListener(this)) // Saturday
        binding.chkWorkDaysSun.setOnCheckedChangeListener(SaveCheckedListener(this)) // Sunday

        binding.txtWorkStartTime.setOnClickListener {
            // The presenter gives the time as minutes from midnight; for 510 the picker opens at
            // hour 510 / 60 = 8 and minute 510 % 60 = 30.
            val c = presenter.getOfficeStartTotalMinutes()
            TimePickerDialog(
                requireContext(),
                { _, hourOfDay, minute ->
                    presenter.setOfficeStartTime(hourOfDay, minute)
                    // The label is set here as well, using the presenter's formatting of the
                    // picked time.
                    binding.txtWorkStartTime.text = presenter.formatTime(hourOfDay, minute)
                },
                c / 60,
                c % 60,
                false
            ).apply {
                setTitle(getStringFromResourceWrapper(R.string.dallanex_settings_start_time))
                show()
            }
        }

        binding.txtWorkFinishTime.setOnClickListener {
            // Same split as the start time: minutes from midnight become an hour and a minute.
            val c = presenter.getOfficeEndTotalMinutes()
            TimePickerDialog(
                requireContext(),
                { _, hourOfDay, minute ->
                    presenter.setOfficeEndTime(hourOfDay, minute)
                    binding.txtWorkFinishTime.text = presenter.formatTime(hourOfDay, minute)
                },
                c / 60,
                c % 60,
                false
            ).apply {
                setTitle(getStringFromResourceWrapper(R.string.dallanex_settings_finish_time))
                show()
            }
        }

        binding.btnSendFeedback.setOnClickListener {
            // The callback receives a collection of Parcelable items, which become extra targets
            // shown at the top of the chooser alongside the apps that handle ACTION_SENDTO.
            DallanexUtils.sendFeedbackEmail(requireActivity()) {
                val chooser = Intent.createChooser(
                    Intent(Intent.ACTION_SENDTO),
                    getStringFromResourceWrapper(R.string.share)
                )
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, it.toTypedArray<Parcelable>())
                requireActivity().startActivity(chooser)
            }
        }

        binding.btnResetPin.setOnClickListener {
            presenter.onResetPinClicked()
            // dismiss() runs onDismiss, so the mode of operation is committed and callbackListener
            // is notified after the presenter has handled the tap.
            dismiss()
        }

        binding.btnSave.setOnClickListener {
            // As with the reset button, dismissing commits the mode of operation in onDismiss
            // after the presenter has handled the save.
            presenter.onSaveRequested()
            dismiss()
        }

        // Each banner's visibility and click handling come from the current permission state; both
        // are refreshed again in onRequestPermissionsResult.
        updateActivityPermissionVisibility()
        updateActivityPermissionText()
        updatePhonePermissionVisibility()
        updatePhonePermissionText()
    }

    private fun updateActivityPermissionVisibility() {
        context?.let {
            // Activity recognition is a runtime permission only from Android Q, so on older
            // versions the banner stays hidden.
            binding.activityDisabled.visibility =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                        it, Manifest.permission.ACTIVITY_RECOGNITION
                    ) != PackageManager.PERMISSION_GRANTED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    private fun updateActivityPermissionText() {
        val context = context ?: return
        // Below Q the banner is hidden, so no click handlers are attached to it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        val prefs = AppPreferences(context)
        binding.activityDisabled.setOnPositiveClick {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED) {
                when {
                    // The flag is written only in onRequestPermissionsResult, so while it is not
                    // true the permission has never been requested from this screen and the system
                    // dialog can be shown.
                    prefs.getFlag(Manifest.permission.ACTIVITY_RECOGNITION) != true -> {
                        requestPermissions(
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), 104
                        )
                    }
                    // The system still allows a request after an earlier denial when a rationale
                    // is due, so the dialog is shown again.
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(), Manifest.permission.ACTIVITY_RECOGNITION
                    ) -> {
                        requestPermissions(
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), 104
                        )
                    }
                    else -> {
                        // Asked before and no rationale due: a new request would not show a
                        // dialog, so the user is sent to the app settings screen instead.
                        openAppSettings()
                    }
                }
            }
        }
        binding.activityDisabled.setOnNegativeClick {
            // Hides the banner for this view only; the next time the view is created it is shown
            // again if the permission is still missing.
            binding.activityDisabled.visibility = View.GONE
        }
    }

    private fun updatePhonePermissionVisibility() {
        context?.let {
            // Unlike activity recognition, the phone-state banner has no version check.
            binding.phoneDisabled.visibility =
                if (ContextCompat.checkSelfPermission(
                        it, Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    private fun updatePhonePermissionText() {
        val context = context ?: return
        val prefs = AppPreferences(context)

        // The denied text is shown only when the permission is missing, it has been requested
        // before, and no rationale is due; in that case only the settings screen can grant it.
        binding.phoneDisabled.setLabel(
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED && prefs.getFlag(
                    Manifest.permission.READ_PHONE_STATE
                ) == true && !ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(), Manifest.permission.READ_PHONE_STATE
                )
            ) {
                getText(R.string.dallanex_phone_permission_denied)
            } else {
                getText(R.string.dallanex_phone_permission_message)
            }
        )
        binding.phoneDisabled.setOnPositiveClick {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED) {
                when {
                    // Same three-way choice as for activity recognition: first request, request
                    // again while a rationale is due, otherwise the app settings screen.
                    prefs.getFlag(Manifest.permission.READ_PHONE_STATE) != true -> {
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_PHONE_STATE), 103
                        )
                    }
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(), Manifest.permission.READ_PHONE_STATE
                    ) -> {
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_PHONE_STATE), 103
                        )
                    }
                    else -> {
                        openAppSettings()
                    }
                }
            }
        }
        binding.phoneDisabled.setOnNegativeClick {
            binding.phoneDisabled.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only this request code refreshes the two banners; other results are left to the
        // superclass.
        if (requestCode == 454) {
            updateActivityPermissionVisibility()
            updatePhonePermissionVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaches the fragment again after onPause cleared it, so the presenter has a view only
        // while the fragment is resumed.
        presenter.view = this
    }

    override fun onPause() {
        super.onPause()
        presenter.view = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from the save button, the reset button or any other way
        // the sheet closes.
        presenter.commitModeOfOperation()
        callbackListener?.onDismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun showResetPINConfirmationDialog() {
        // The tag is the class name of the dialog's constructor reference
        DallanexResetPinConfirmationDialog.newInstance()
            .show(parentFragmentManager, ::DallanexResetPinConfirmationDialog.javaClass.name)
    }

    /**
     * With a 900 px track, 50 px of padding on each side and a maximum of 8, leftOffset is (900 -
     * 50 - 50) / 8 = 100 px, the width of one step.
     */
    private fun setSeekBarStepCounters(layoutWidth: Float) {
        val leftOffset =
            (layoutWidth - binding.seekBarRange.paddingLeft - binding.seekBarRange.paddingRight)
                .div(binding.seekBarRange.max).toInt()
        // getDimension returns pixels, so dividing by density gives the dimension in dp before it
        // is handed to AppUiUtils.dpToPx.
        val counterWidthDp =
            this.resources.getDimension(R.dimen.dallanex_settings_seekbar_stepper_width) /
                    resources.displayMetrics.density
        val counterWidthPx =
            AppUiUtils.dpToPx(counterWidthDp, context).toInt()

        binding.seekBarStepper1.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Only the first counter adds the left padding; each of the others uses the step
                // width alone, less the counter width.
                leftMargin = leftOffset + binding.seekBarRange.paddingLeft - counterWidthPx
            }
        }
        binding.seekBarStepper2.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftOffset - counterWidthPx
            }
        }
        binding.seekBarStepper3.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftOffset - counterWidthPx
            }
        }
        binding.seekBarMidPoint.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The midpoint marker and the counter after it also subtract half of the
                // midpoint's width, which is read from the view already laid out.
                leftMargin = leftOffset - this@DallanexSettingsFragment.binding.seekBarMidPoint.width / 2 - counterWidthPx
            }
        }
        binding.seekBarStepper4.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftOffset - this@DallanexSettingsFragment.binding.seekBarMidPoint.width / 2 - counterWidthPx
            }
        }
        binding.seekBarStepper5.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftOffset - counterWidthPx
            }
        }
        binding.seekBarStepper6.run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = leftOffset - counterWidthPx
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Visibility is set from the permission's current state rather than from grantResults, and
        // an empty permissions array, as when a request is interrupted, skips the update.
        if (requestCode == 103 && permissions.isNotEmpty()) {
            binding.phoneDisabled.visibility =
                if (ContextCompat.checkSelfPermission(
                        requireContext(), permissions.first()
                    ) != PackageManager.PERMISSION_GRANTED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Recording that a request happened is what lets the banners' click handlers tell a
            // first request from a repeat or a permanent denial.
            AppPreferences(requireContext()).setFlag(
                Manifest.permission.READ_PHONE_STATE, true
            )
        }
        // The version check keeps the activity-recognition handling, like its banner, to Android Q
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && requestCode == 104 && permissions.isNotEmpty()) {
            binding.activityDisabled.visibility =
                if (ContextCompat.checkSelfPermission(
                        requireContext(), permissions.first()
                    ) != PackageManager.PERMISSION_GRANTED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            AppPreferences(requireContext()).setFlag(
                Manifest.permission.ACTIVITY_RECOGNITION, true
            )
        }
        // Re-runs both setups so the phone label and the click handlers see the new permission
        // state and flags.
        updatePhonePermissionText()
        updateActivityPermissionText()
    }

    /**
     * Implemented by the caller to learn when the sheet has closed; it is called from onDismiss
     * after the presenter commits.
     */
    interface DismissListener {
        fun onDismissDialog()
    }

}
