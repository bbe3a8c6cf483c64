/*
 * One callback, handed the KSPermission records that are still missing after a permission request.
 */
package com.dallanex.kastlesdk.permission;

import java.util.List;

/**
 * Tells the host which of the SDK's permissions are still missing after a permission request.
 */
public interface KSPermissionsStatusCallback {
    void onPermissionsStatus(List<KSPermission> missingPermissions);
}
