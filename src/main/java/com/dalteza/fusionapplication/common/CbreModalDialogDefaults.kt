/*
 * Defines three static hooks that take a dialog lifecycle and do nothing, callable from Java
 * through @JvmStatic without naming the object instance.
 */
package com.dalteza.fusionapplication.common

// No-op callbacks for a CbreModalDialog.DialogLifecycle
object CbreModalDialogDefaults {
    @JvmStatic
    fun onOpen(lifecycle: CbreModalDialog.DialogLifecycle) {
    }

    @JvmStatic
    fun onClose(lifecycle: CbreModalDialog.DialogLifecycle) {
    }

    @JvmStatic
    fun onDismiss(lifecycle: CbreModalDialog.DialogLifecycle) {
    }
}
