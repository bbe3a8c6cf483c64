/*
 * Marks or unmarks a zone as favourite by POSTing a single user preference, then reports the
 * result to a KSServiceCallback as a KSPreferenceSettingResponse. The constructor keeps the
 * KSZoneSettingsModel and builds the whole request, body included, up front. The model's favourite
 * flag is read twice: once to choose the operation type sent in the body, and again in
 * notifyCallback to choose the success text. clearUserData checks for a token and a connection
 * before queuing. Replies go to onResponse, failures go to handleError, and every path ends in
 * notifyCallback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSaveAppPreferencesRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

import java.util.ArrayList;
import java.util.List;

public class KSZoneSettingPreferenceAPI extends KSVolleyBaseNetworkAPI {

  private final static String className = KSZoneSettingPreferenceAPI.class.getName();
  private KSServiceCallback callback;
  private KSGsonRequest<KSSetPreferenceNetworkResponse,KSSaveAppPreferencesRequest> request;
  /**
   * Kept for notifyCallback. It is dereferenced in the constructor, so it cannot be null.
   */
  private KSZoneSettingsModel zoneSettings;

  public KSZoneSettingPreferenceAPI(KSZoneSettingsModel zoneSettings,KSServiceCallback callback) {
    this.callback = callback;
    this.zoneSettings = zoneSettings;
    KSRequestProvider<KSSaveAppPreferencesRequest,KSSetPreferenceNetworkResponse> provider =
        new KSRequestProvider<>();
    provider.setUrl("https://www.service.example/sdk/api/Preferences");
    provider.setHeaders(buildHeaders());
    provider.setBody(buildRequest(zoneSettings));
    provider.setMethodType(KSServiceConstants.MethodType.POST);
    provider.setResponseClass(KSSetPreferenceNetworkResponse.class);
    request = new KSGsonRequest<>(provider,this,this);
  }

  /**
   * The list always holds exactly one preference, id 17, whose value is the zone id. The operation
   * is FAVORITE (2) when isFavorite is true and UN_FAVORITE (1) otherwise, so a model with
   * isFavorite false sends operation type 1.
   */
  private KSSaveAppPreferencesRequest buildRequest(KSZoneSettingsModel zoneSettings) {
    List<KSUserPreferences> prefList = new ArrayList<>();
    KSSaveAppPreferencesRequest body = new KSSaveAppPreferencesRequest();
    KSUserPreferences pref = new KSUserPreferences();
    // preference id of the zone setting
    pref.setId(17);
    pref.setValue(zoneSettings.getZoneId());
    pref.setOperationType(zoneSettings.isFavorite() != true ?
        KSServiceConstants.KSUserPreferenceOperationType.UN_FAVORITE :
        KSServiceConstants.KSUserPreferenceOperationType.FAVORITE);
    prefList.add(pref);
    body.setUserPreferences(prefList);
    return body;
  }

  /**
   * Success needs both the flag and a non-empty message, so a successful reply with an empty
   * message is reported as 9002. There is no token-status branch here: every failure maps to 9002,
   * carrying the server message when one exists.
   */
  @Override public void onResponse(Object response) {
    super.onResponse(response);
    KSSetPreferenceNetworkResponse networkResponse = (KSSetPreferenceNetworkResponse) response;
    if (networkResponse.isSuccess() && !TextUtils.isEmpty(networkResponse.getMessage())) {
      // notifyCallback does not use this message; the success text comes from resources and
      // depends on the favourite flag.
      notifyCallback(null, networkResponse.getMessage());

    } else {
      if (!TextUtils.isEmpty(networkResponse.getMessage())) {
        notifyCallback(Utils.createErrorWithMessage(9002, networkResponse.getMessage()), null);
        KSLogger.i(getClass(), className, networkResponse.getMessage());
      } else {
        notifyCallback(Utils.createError(9002), null);
      }
    }

  }

  /**
   * Uses the same guard order as the token check. TextUtils.isEmpty treats a null or empty token
   * alike and gives 9003 before connectivity is tested. No connection gives 9000, and otherwise
   * the prebuilt request is queued.
   */
  public void clearUserData(){
    if (TextUtils.isEmpty(Utils.getSecurityToken())) {
      notifyCallback(Utils.createError(9003), null);
    } else if (!Utils.isNetworkAvailable()) {
      notifyCallback(Utils.createError(9000), null);
    } else {

      if (request != null)
        request.addToQueue();
    }
  }

  @Override protected void handleError(KSError error) {
    notifyCallback(error,null);
  }

  /**
   * This method is used to fill the response object and trigger the callback.
   * @param errorCode have the error object.
   * @param message have the success response.
   */
  private void notifyCallback(final KSError errorCode, String message){
    final KSPreferenceSettingResponse response = new KSPreferenceSettingResponse();
    KSPreferenceSettingData data = new KSPreferenceSettingData();
    // On success the data holds a resource text chosen by the favourite flag at callback time. On
    // error the data is explicitly null and only the error is set.
    if(null == errorCode){
      if(zoneSettings.isFavorite()) {
        data.setSuccessMessage(DallanexManager.getInstance().getAppContext()
            .getString(R.string.this_zone_has_been_marked_as_favorite));
      }else{
        data.setSuccessMessage(DallanexManager.getInstance().getAppContext()
            .getString(R.string.this_zone_has_been_marked_as_unfavorite));
      }
      response.setData(data);
    }else {
      response.setError(errorCode);
      response.setData(null);
    }
    callback.onResponse(response);
  }

}
