/*
 * Checks whether the stored security token is still accepted by the server and reports the outcome
 * to a KSServiceCallback as a KSAuthorizedUserResponse. The constructor builds a GET request with
 * the standard headers once. clearUserData then either ends early with a local error (no token, no
 * network) or queues that request. Replies reach onResponse and failures reach handleError, and
 * each path ends in a single notifyCallback call that sets either a success message or an error.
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
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSValidateUserTokenAPI extends KSVolleyBaseNetworkAPI {

  private final static String className = KSValidateUserTokenAPI.class.getName();
  /**
   * Receives every result built by notifyCallback and is called without a null check, so it must
   * not be null.
   */
  private KSServiceCallback callback;
  private KSGsonRequest<KSBaseNetworkResponse, Void> request;

  public KSValidateUserTokenAPI(KSServiceCallback callback) {
    this.callback = callback;
    // The token is read only for the log line below, which records whether it is empty and never
    // the token itself.
    final String token = Utils.getSecurityToken();
    KSLogger.d(getClass(), className, "Security token present: " + !TextUtils.isEmpty(token));
    KSRequestProvider<Void, KSBaseNetworkResponse> provider =
        new KSRequestProvider<>();
    provider.setUrl("https://www.service.example/sdk/api/ValidateUserToken");
    provider.setHeaders(buildHeaders());
    provider.setMethodType(KSServiceConstants.MethodType.GET);
    provider.setResponseClass(KSBaseNetworkResponse.class);
    // The API object itself is passed in both listener positions of the request.
    request = new KSGsonRequest<>(provider, this, this);
  }

  /**
   * Starts the check. An empty stored token gives 9003 with no network call, and a token without a
   * connection gives 9000. Otherwise the request built in the constructor is queued, so the token
   * is tested before connectivity.
   */
  public void clearUserData() {
    if (Utils.getSecurityToken().equals("")) {
      notifyCallback(Utils.createError(9003), null);
    } else if (Utils.isNetworkAvailable()) {
      if (request != null) {
        request.addToQueue();
      }
    } else {
      notifyCallback(Utils.createError(9000), null);
    }

  }


  /**
   * A success flag wins whatever the token status is. On failure, a VALID status (any case) means
   * the token was accepted but the reply was not, so the code is 9002. Any other status, including
   * null, gives 9009. A non-empty server message replaces the default error text.
   */
  @Override public void onResponse(Object response) {
    super.onResponse(response);
    // The cast holds because the provider's response class was set to KSBaseNetworkResponse.
    KSBaseNetworkResponse baseResponse = (KSBaseNetworkResponse) response;
    if (baseResponse.isSuccess()) {
      notifyCallback(null, baseResponse.getMessage());
    } else {
      if ("VALID".equalsIgnoreCase(baseResponse.getTokenStatus())) {
        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
          notifyCallback(Utils.createErrorWithMessage(9002, baseResponse.getMessage()), null);
          KSLogger.i(getClass(), className, baseResponse.getMessage());
        } else {
          notifyCallback(Utils.createError(9002), null);
        }
      } else {
        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
          notifyCallback(Utils.createErrorWithMessage(9009, baseResponse.getMessage()), null);
        } else {
          notifyCallback(Utils.createError(9009), null);
        }


      }
    }
  }

  /**
   * Errors reported by the base class are passed on unchanged as the response's error.
   */
  @Override protected void handleError(KSError error) {
    notifyCallback(error, null);
  }

  /**
   * This method is used to fill the response object and trigger the callback.
   * @param errorCode have the error object.
   * @param message have the success response.
   */
  private void notifyCallback(final KSError errorCode, String message) {
    final KSAuthorizedUserResponse response = new KSAuthorizedUserResponse();
    // A null error means success; any message passed together with an error is ignored.
    if(null == errorCode){
      if(TextUtils.isEmpty(message)) {
        // An empty or null message falls back to a string resource, so a success always carries
        // text.
        response.setSuccessMessage(DallanexManager.getInstance().getAppContext()
            .getString(R.string.authorized_user_success_msg));
      }else {
        response.setSuccessMessage(message);
      }
    }else {
      response.setError(errorCode);
    }
    callback.onResponse(response);
  }

}
