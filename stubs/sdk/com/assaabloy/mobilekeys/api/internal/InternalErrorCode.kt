// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.internal

/** Error codes of the SDK's internal failures; only those gallera names. */
enum class InternalErrorCode {
    DATA_STORAGE_ENCRYPTION_FAILED
}
