/*
 * Static helpers shared by the API classes. They read the stored security token, check
 * connectivity, compare stored app, OS and SDK versions with the current ones, and reach the PKOC
 * credentials manager. They also build KSError objects with fixed codes and texts, translate
 * server error codes, and validate phone numbers and e-mail addresses. No method keeps state of
 * its own; each call reads KSAppPreference, the application context from DallanexManager, or
 * system services. The PKOC helpers catch any exception, log it and return null or false, so
 * callers must treat those values as failure.
 */
package com.dallanex.kastlesdk.services.api.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

  private final static String className = Utils.class.getName();

  /**
   * An empty result means no token; the API classes test for it with equals("") or
   * TextUtils.isEmpty before queuing.
   */
  public static String getSecurityToken() {
    if (!KSAppPreference.getSecurityToken().equals("")) {
      return KSAppPreference.getSecurityToken();
    }
    return "";
  }

  /**
   * Looks only at the active network and requires it to report connected; the API classes use this
   * to report 9000 before queuing.
   */
  public static boolean isNetworkAvailable() {
    Context context = DallanexManager.getInstance().getAppContext();
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null &&
        activeNetwork.isConnected();
  }

  /**
   * True unless all three stored values match their current counterparts: the OS release, a fixed
   * SDK version string, and the app version name from KSBLEUtil. Case is ignored. A null stored
   * value counts as a mismatch because equalsIgnoreCase(null) is false, so one differing OS
   * release alone makes this true.
   */
  public static boolean isAppUpdateRequired() {
    String app_version = KSAppPreference.getAppVersion();
    String device_os = KSAppPreference.getDeviceOsVersion();
    String sdk_Version = KSAppPreference.getSDKVersion();
    return !(Build.VERSION.RELEASE.equalsIgnoreCase(device_os) && "2.12"
        .equalsIgnoreCase(sdk_Version) && KSBLEUtil
        .getAppVersionName(DallanexManager.getInstance().getAppContext()).equalsIgnoreCase(app_version));
  }

  /**
   * Checks the SDK part only; a null stored value gives false.
   */
  public static boolean isSdkVersionMatch() {
    String sdk_Version = KSAppPreference.getSDKVersion();
    return "2.12".equalsIgnoreCase(sdk_Version);
  }

  /**
   * Uses the device's default locale and time zone, with a four-digit year and zero-padded month
   * and day.
   */
  public static String getCurrentDate() {
    Date myDate = new Date();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    return simpleDateFormat.format(myDate);
  }

  /**
   * Returns an empty string when the package lookup fails, after logging the message.
   */
  public static String getAppVersionName() {
    try {
      Context context = DallanexManager.getInstance().getAppContext();
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return pInfo.versionName;
    } catch (PackageManager.NameNotFoundException exception) {
      KSLogger.e(null, className, exception.getMessage());
      return "";
    }
  }

  public static String getPkocCredential() {
    try {
      return KSPKOCCredentialsManager.getInstance().getPublicKeyHex();
    } catch (Exception e) {
      KSLogger.exception(null , className , e);
    }
    return null;
  }

  /**
   * The answer is whatever createPkocKey returns; any exception gives false.
   */
  public static boolean isPkocReady() {
    try {
     return KSPKOCCredentialsManager.getInstance().createPkocKey();
    } catch (Exception e) {
      KSLogger.exception(null , className , e);
    }
    return false;
  }

  /**
   * True only when no key existed and createKeyIfMissing reports success. When a key already
   * exists this returns false, so false does not by itself mean failure.
   */
  public static boolean createPkocKeyIfMissing() {
    try {
      if (!KSPKOCCredentialsManager.getInstance().keyExists()) {
        KSLogger.i(null , className , "PKOC Key does not exists, so create a new key");
        return KSPKOCCredentialsManager.getInstance().createKeyIfMissing();
      }
    } catch (Exception e) {
      KSLogger.exception(null , className , e);
    }
    return false;
  }

  public static KSDigitalSignatureDetails getPkocSignatureDetails() {
    try {
      return KSPKOCCredentialsManager.getInstance().generateSignature();
    } catch (Exception e) {
      KSLogger.exception(null , className , e);
    }
    return null;
  }

  /**
   * Scans all networks, not just the active one, and is true if any network has Wi-Fi transport
   * with internet capability. A null ConnectivityManager gives false.
   */
  public static boolean isWifiConnected(Context context) {
    boolean isWifiConnected = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null != connectivityManager) {
      Network[] networks = connectivityManager.getAllNetworks();
      for (Network network : networks) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (null != capabilities && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
          isWifiConnected = true;
        }
      }
    }

    return isWifiConnected;
  }

  /**
   * Same scan as isWifiConnected but for cellular transport, so both can be true at once.
   */
  public static boolean isCellularConnected(Context context) {
    boolean isCellularConnected = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null != connectivityManager) {
      Network[] networks = connectivityManager.getAllNetworks();
      for (Network network : networks) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (null != capabilities && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            && capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
          isCellularConnected = true;
        }
      }
    }
    return isCellularConnected;

  }
  /**
   * Creates the error as needed
   *
   * @param code have the error code
   * @return error will be return.
   */
  public static KSError createError(int code) {
    KSError error = new KSError();

    // Only 9000 to 9004 and 9009 get a code and text. Any other code returns a KSError with
    // neither set, so createError(9010) does not carry 9010.
    switch (code) {
      case 9000:
        error.setCode(9000);
        error.setDescription("No internet connection, please check your connection and try again.");
        break;

      case 9001:
        error.setCode(9001);
        error.setDescription("An error occurred, please try again.");
        break;

      case 9002:
        error.setCode(9002);
        error.setDescription("Response invalid.");
        break;
      case 9003:
        error.setCode(9003);
        error.setDescription("Authentication failed.");
        break;
      case 9004:
        error.setCode(9004);
        error.setDescription("Incorrect Request Parameters.");
        break;
      case 9009:
        //token is expire
        error.setCode(9009);
        error.setDescription("Token Expired.");
        break;

      default:
        break;
    }
    return error;
  }

  /**
   * Rewrites the code of the given error in place: 60131 becomes 9010, 60129 becomes 9012, 60108
   * becomes 9011 and 60142 becomes 9005. A null or any other ecode leaves the code unchanged, and
   * the description is never touched.
   */
  public static void mapErrorCode(KSError mError, Integer ecode) {
    if(null != ecode) {
      if (ecode == 60131) {
        mError.setCode(9010);
      } else if (ecode == 60129) {
        mError.setCode(9012);
      } else if (ecode == 60108) {
        mError.setCode(9011);
      }else if(ecode == 60142){
        mError.setCode(9005);
      }
    }
  }

  /**
   * use to return the error with custom message
   *
   * @param code have the error code
   * @param message have error message
   * @return error
   */
  public static KSError createErrorWithMessage(int code, String message) {

    // Unlike createError, any code is accepted here and stored exactly as given.
    KSError error = new KSError();
    error.setCode(code);
    error.setDescription(message);
    return error;
  }

  /**
   * Check the valid phone number.
   * @param phone the phone number
   * @param phoneCountryCode the phone country code
   * @return true if valid
   */
  public static boolean isValidPhoneNumber(String phone , String phoneCountryCode) {
    boolean isValidPhone = false;
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    // This fixed number with +1 is accepted before any parsing or other check.
    if(phone.equals("555-555-5555") && phoneCountryCode.equals("+1")) {
      isValidPhone = true;
      return isValidPhone;
    }

    // Rejects the case where exactly one of the two is empty. When both are empty the code falls
    // through, Integer.parseInt of the empty code throws, and the result stays false.
    if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneCountryCode) ||
        !TextUtils.isEmpty(phone) && TextUtils.isEmpty(phoneCountryCode)) {
      return false;
    }

    try {
      // parseInt accepts a leading plus, so "+44" gives 44, which libphonenumber maps to its
      // region code; the number is then parsed as a number of that region.
      String countryCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(phoneCountryCode));
      Phonenumber.PhoneNumber indianNumber =
          phoneUtil.parse(phone, countryCode);
      KSLogger.d(null , className , "Phone Number: " + indianNumber);
      // libphonenumber checks the parsed number against that region's numbering plan.
      isValidPhone = phoneUtil.isValidNumber(indianNumber);
    } catch (NumberParseException e) {
      KSLogger.exception(null , className , e);
    } catch(Exception e) {
      KSLogger.exception(null , className , e);
    }

    return isValidPhone;
  }

  /**
   * Check valid email
   *
   * @param email have the user mail address
   * @return true if valid.
   */
  public static boolean isValidEmail(String email) {
    // Null or empty gives false; otherwise the whole string must match Android's
    // Patterns.EMAIL_ADDRESS.
    if (TextUtils.isEmpty(email)) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
  }


}
