/*
 * Shows the registration-success screen and hands its decisions to a BluetoothPresenter built with
 * this fragment as its RegistrationSuccessView. The presenter drives the screen back through the
 * four view callbacks: it enables or disables the start button, shows the Bluetooth toast, opens
 * the system Bluetooth settings, or moves on to the presence screen. The presenter is created in
 * onViewCreated, which always runs before onResume, so the Bluetooth check there always finds it
 * set.
 */
package com.dalteza.fusionapplication.feature.dallanex.registration

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.binding.DallanexRegistrationSuccessBinding
import app.bluetooth.BluetoothPresenter
import app.bluetooth.RegistrationSuccessView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.london.fenchurch.R

/** Shown once a new PIN is registered: "Start using" opens the door screen while Bluetooth is on. */
class DallanexRegistrationSuccessFragment : CbreFragment(), RegistrationSuccessView {

    /**
     * Nulled in onDestroyView; every use goes through ?. so a presenter callback that arrives
     * after that changes nothing.
     */
    private var binding: DallanexRegistrationSuccessBinding? = null
    private lateinit var presenter: BluetoothPresenter

    companion object {
        fun newInstance() = DallanexRegistrationSuccessFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DallanexRegistrationSuccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BluetoothPresenter(this)
        binding?.btnStartUsing?.setOnClickListener { presenter.openDallanexPresenceScreen() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the Bluetooth settings screen checks the state
        // again and updates the start button.
        presenter.checkBluetoothState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun launchBluetoothSettings() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    override fun navigateToDallanexPresenceScreen() {
        DallanexPresenceFragment.newInstance().display(activity, false)
    }

    override fun displayBluetoothError(show: Boolean) {
        // A false value shows nothing and does not hide an earlier toast.
        if (show) Toast.makeText(context, R.string.mobile_access_enable_bluetooth, Toast.LENGTH_SHORT).show()
    }

    override fun enableStartUsingButton(enable: Boolean) {
        binding?.btnStartUsing?.isEnabled = enable
    }
}
