// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.internal.util

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/** An internal failure of the SDK, with its error code. */
class ApiException(val errorCode: InternalErrorCode, cause: Throwable? = null) : RuntimeException(errorCode.name, cause)
