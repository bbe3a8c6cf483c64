// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.secureelement

import com.assaabloy.seos.access.apdu.StatusWord

/** A command to the secure element failed with the given status word. */
class SecureElementException(message: String, val statusWord: StatusWord?) : RuntimeException(message)
