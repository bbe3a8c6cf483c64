/*
 * Ties system on/off states to a lifecycle. Each subclass says how to read its state now. The base
 * class registers a receiver for the matching broadcast on ON_START and unregisters it on ON_STOP.
 * It pushes a freshly read state to the callback on start and on every broadcast. Bluetooth, NFC
 * and location-services variants are provided.
 */
package com.dalteza.fusionapplication.utility

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.nfc.NfcAdapter
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import java.util.function.Consumer

/**
 * While its lifecycle is started, reports a system state on start and on every broadcast of
 * [action] to [callback].
 */
abstract class BroadcastStateObserver<T>(
    private val context: Context,
    private val action: String,
    private val callback: Consumer<T>
) : LifecycleEventObserver {

    private val receiver = object : BroadcastReceiver() {
        // The intent's extras are ignored and the state is read again, so the callback may get the
        // same value twice.
        override fun onReceive(context: Context, intent: Intent) = callback.accept(currentState())
    }

    abstract fun currentState(): T

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The receiver is registered before the first report, so a change right after the
                // read still arrives as a broadcast.
                context.registerReceiver(receiver, IntentFilter(action))
                callback.accept(currentState())
            }
            // This must pair with ON_START, because unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            Lifecycle.Event.ON_STOP -> context.unregisterReceiver(receiver)
            else -> {}
        }
    }
}

/** Bluetooth on or off. */
class BluetoothObserver(context: Context, callback: Consumer<State>) :
    BroadcastStateObserver<State>(context, BluetoothAdapter.ACTION_STATE_CHANGED, callback) {
    /**
     * A device without Bluetooth has no default adapter and reports STATE_OFF.
     */
    override fun currentState() =
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) State.STATE_ON else State.STATE_OFF
}

/** NFC on or off. */
class NfcObserver(private val context: Context, callback: Consumer<State>) :
    BroadcastStateObserver<State>(context, NfcAdapter.ACTION_ADAPTER_STATE_CHANGED, callback) {
    override fun currentState() =
        if (NfcAdapter.getDefaultAdapter(context)?.isEnabled == true) State.STATE_ON else State.STATE_OFF
}

/** Location services enabled or not. */
class LocationServicesObserver(private val context: Context, callback: Consumer<Boolean>) :
    BroadcastStateObserver<Boolean>(context, LocationManager.PROVIDERS_CHANGED_ACTION, callback) {
    override fun currentState() =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java))
}
