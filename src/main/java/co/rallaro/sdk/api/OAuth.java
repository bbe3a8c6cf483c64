/*
 * Retrofit form-posted OAuth endpoints: one asks for verification by username, two exchange a code
 * for a Token, one refreshes and one revokes. Token responses pass through Token's
 * JsonSecondsFromNow field, so expires_in arrives as an absolute Date.
 */
package co.rallaro.sdk.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuth {
  /**
   * Same token URL as requestToken; this variant also sends the username.
   */
  @FormUrlEncoded
  @POST("oauth2/token?grant_type=code")
  Call<Token> requestTokenForCode(
      @Field("username") String username,
      @Field("code") String code,
      @Field("device") String device,
      @Field("client_id") String clientId,
      @Field("device_push_token") String token,
      @Field("expires_in") String expirationTime
  );

  @FormUrlEncoded
  @POST("oauth2/authorize")
  Call<Void> requestVerification(
      @Field("username") String username,
      @Field("response_type") String responseType,
      @Field("client_id") String clientId
  );

  @FormUrlEncoded
  @POST("oauth2/token?grant_type=code")
  Call<Token> requestToken(
      @Field("code") String code,
      @Field("device") String device,
      @Field("client_id") String clientId,
      @Field("device_push_token") String token,
      @Field("expires_in") String expiresIn
  );

  /**
   * The grant type rides in the query string; the refresh token and device details go as form
   * fields, with expires_in sent as text.
   */
  @FormUrlEncoded
  @POST("oauth2/token?grant_type=refresh_token")
  Call<Token> refreshToken(
      @Field("refresh_token") String refreshToken,
      @Field("device") String device,
      @Field("client_id") String clientId,
      @Field("device_push_token") String token,
      @Field("expires_in") String expiresIn
  );

  @FormUrlEncoded
  @POST("oauth2/revoke")
  Call<Void> revokeToken(
      @Field("token") String token
  );
}
