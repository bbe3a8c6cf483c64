/*
 * Checks, describes and requests the runtime permissions the SDK relies on. A static block fixes
 * the permission list once, at class load, from the device API level. Below Android 10 it holds
 * fine and coarse location plus phone state; from Android 10 on, background location and activity
 * recognition are added. getMissingPermissions walks that list and builds a KSPermission with
 * status -1, messages and a mandatory flag for each permission not yet granted. requestPermissions
 * asks for the same list but drops background location from Android 11 on. Location-only checks
 * use a separate two-entry array, and getPermissionStatusText reports the full list against the
 * SDK's app context.
 */
package com.dallanex.kastlesdk.ble.util;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.permission.KSPermission;

import java.util.ArrayList;

public class KSPermissionUtil {

    /**
     * Fine and coarse location only; the location checks and isLocationPermission use this array,
     * not the API-level list.
     */
    private static final String[] locationPermissions = new String[]{ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION};
    /**
     * Set once in the static block and read by every list-based method. The order here sets the
     * order of the missing-permission entries and of the status text.
     */
    private static String[] permissions;

    static {
        // SDK_INT is fixed for the life of the process, so the list chosen here never changes
        // afterwards.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //Below Android Version 10
            permissions = new String[]{ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION, READ_PHONE_STATE};
        }else{
            //10 or API level 29 and above
            permissions = new String[]{ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION,ACCESS_BACKGROUND_LOCATION, READ_PHONE_STATE, ACTIVITY_RECOGNITION};
        }
    }

    /**
     * True only when both fine and coarse are granted; the loop stops at the first denial. A null
     * context gives true, not false.
     */
    public static boolean hasLocationPermissions(Context context) {
        boolean hasPermissions = true;
        if(context != null && locationPermissions != null) {
            for (String locationPermission : locationPermissions) {
                if(ContextCompat.checkSelfPermission(context, locationPermission) != PackageManager.PERMISSION_GRANTED){
                    hasPermissions = false;
                    break;
                }
            }
        }
        return hasPermissions;
    }

    /**
     * Checks the same two permissions in the same way as hasLocationPermissions, including the
     * true result for a null context.
     */
    public static boolean hasBasicLocationPermissions(Context context) {
        boolean hasPermissions = true;
        if(context != null && locationPermissions != null) {
            for (String locationPermission : locationPermissions) {
                if(ContextCompat.checkSelfPermission(context, locationPermission) != PackageManager.PERMISSION_GRANTED){
                    hasPermissions = false;
                    break;
                }
            }
        }
        return hasPermissions;
    }

    /**
     * True when every entry of the API-level list is granted, so on Android 10 and later
     * background location and activity recognition must be granted too. A null context gives true.
     */
    public static boolean hasAllPermissions(Context context) {
        boolean hasPermissions = true;
        if(context != null && permissions != null) {
            for (String permission : permissions) {
                if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                    hasPermissions = false;
                    break;
                }
            }
        }
        return hasPermissions;
    }

    /**
     * Unlike the list-based checks, a null context gives false here.
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        boolean hasPermission = false;
        if(context != null) {
            if(ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * False for a null context or when activity recognition is not granted.
     */
    public static boolean hasActivityRecognitionPermission(Context context) {
        boolean hasPermission = false;
        if(context != null) {
            if(ContextCompat.checkSelfPermission(context, ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * False for a null context, as in the two checks above.
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        boolean hasPermission = false;
        if(context != null) {
            if(ContextCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    public static ArrayList<KSPermission> getMissingPermissions(Context context) {
        ArrayList<KSPermission> missingPermissions = new ArrayList<>();
        if(context != null) {
            // Each ungranted entry yields one KSPermission with status -1. The result is an empty
            // list, never null, when the context is null or everything is granted.
            for (String permission : permissions) {
                if(!isPermissionGranted(context, permission)) {
                    KSPermission permissionInfo = new KSPermission();
                    permissionInfo.setPermission(permission);
                    permissionInfo.setStatus(-1);

                    if(isReadPhoneState(permission)) {
                        // Phone state uses the same text for its description and rational message
                        // and is not mandatory.
                        permissionInfo.setDescription(context.getString(R.string.error_message_rational_read_phone_state_permission));
                        permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_read_phone_state_permission));
                        permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_read_phone_state_permission));
                        permissionInfo.setMandatoryPermission(false);
                    }else if(isLocationPermission(permission)) {
                        // Fine and coarse each get their own entry with the same messages, and
                        // both are mandatory.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            //Below Android Version 10
                            permissionInfo.setDescription(context.getString(R.string.error_message_rational_location_permission_below_q));
                            permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_location_permission_below_q));
                            permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_location_permission_below_q));
                        }else{
                            //10 or API level 29 and above
                            permissionInfo.setDescription(context.getString(R.string.error_message_rational_location_permission_q_and_above_q));
                            permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_location_permission_q_and_above_q));
                            permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_location_permission_q_and_above_q));
                        }
                        permissionInfo.setMandatoryPermission(true);
                    }else if(isBackgroundLocation(permission)) {
                        // This branch runs only on Android 10 and later, since background location
                        // is in the list only there. Android 11 and later get different texts and
                        // the entry is marked as an app-settings permission.
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= Build.VERSION_CODES.R) {
                            //11 or API level 30 and above
                            permissionInfo.setDescription(context.getString(R.string.error_message_rational_access_background_location_permission_android_above_q));
                            permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_access_background_location_permission_android_above_q));
                            permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_access_background_location_permission_android_above_q));
                        }else{
                            permissionInfo.setDescription(context.getString(R.string.error_message_rational_access_background_location_permission_android_q));
                            permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_access_background_location_permission_android_q));
                            permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_access_background_location_permission_android_q));
                        }

                        permissionInfo.setMandatoryPermission(false);

                        //11 or API level 30 and above
                        if(sdkInt >= Build.VERSION_CODES.R) {
                            permissionInfo.setIsAppSettingsPermission(true);
                        }
                    } else if(isActivityRecognition(permission)) {
                        // Activity recognition is mandatory, as location is.
                        permissionInfo.setDescription(context.getString(R.string.error_message_rational_activity_recognition_permission));
                        permissionInfo.setRationalMessage(context.getString(R.string.error_message_rational_activity_recognition_permission));
                        permissionInfo.setDisclosureMessage(context.getString(R.string.error_message_disclosure_activity_recognition_permission));
                        permissionInfo.setMandatoryPermission(true);
                    }

                    missingPermissions.add(permissionInfo);
                }
            }
        }
        return missingPermissions;
    }

    private static boolean isReadPhoneState(String permission) {
        return READ_PHONE_STATE.equals(permission);
    }

    /**
     * Unlike the other checks this has no null guard, so the context must be non-null.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isBackgroundLocation(String permission) {
        return ACCESS_BACKGROUND_LOCATION.equals(permission);
    }

    private static boolean isActivityRecognition(String permission) {
        return ACTIVITY_RECOGNITION.equals(permission);
    }

    public static void requestPermissions(Activity activity, final int requestCode) {
        // Requests the API-level list in one call; from R on, background location is left out,
        // as it must be requested on its own.
        String[] toRequest = permissions;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if(!isBackgroundLocation(permission)) {
                    list.add(permission);
                }
            }
            // For example, on API 30 the five-entry list becomes four entries, with the order of
            // the rest kept.
            toRequest = list.toArray(new String[0]);
        }
        ActivityCompat.requestPermissions(activity, toRequest, requestCode);
    }

    /**
     * Matches fine or coarse only. Background location does not count here, so it reaches its own
     * branch in getMissingPermissions.
     */
    private static boolean isLocationPermission(String permission) {
        boolean isPermission =false;
        for (String locationPermission : locationPermissions) {
            if(locationPermission.equals(permission)){
                isPermission = true;
                break;
            }
        }
        return isPermission;
    }

    /**
     * Builds one line such as PermissionStatus : A : GRANTED, B : NOT_GRANTED, with a comma after
     * every entry except the last, tracked by index. Without an app context the result is an empty
     * string.
     */
    public static String getPermissionStatusText() {
        Context context = DallanexManager.getInstance().getAppContext();
        StringBuilder permissionStatus = new StringBuilder();
        int index =0;
        if(context != null) {
            permissionStatus.append("PermissionStatus : ");
            for (String permission : permissions) {
                index++;
                permissionStatus.append(permission);
                if (isPermissionGranted(context, permission)) {
                    permissionStatus.append(" : GRANTED");
                } else {
                    permissionStatus.append(" : NOT_GRANTED");
                }

                if(index < permissions.length) {
                    permissionStatus.append(", ");
                }
            }
        }
        return permissionStatus.toString();
    }
}
