/*
 * OAuth token response; expires_in is read as seconds from now and kept as an absolute expiry
 * Date, turning back into remaining seconds on write.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.Json;

import java.util.Date;

public class Token {
  @Json(name = "refresh_token")
  public final String refreshToken;
  @Json(name = "access_token")
  public final String accessToken;
  @Json(name = "token_type")
  public final String tokenType;
  @JsonSecondsFromNow @Json(name = "expires_in")
  public final Date expiresAt;
  public final User user;

  public Token(String refreshToken, String accessToken, String tokenType, Date expiresAt,
               User user) {
    this.refreshToken = refreshToken;
    this.accessToken = accessToken;
    this.tokenType = tokenType;
    this.expiresAt = expiresAt;
    this.user = user;
  }

  public Token(String refreshToken, String accessToken, String tokenType, long expiresIn,
               User user) {
    this.refreshToken = refreshToken;
    this.accessToken = accessToken;
    this.tokenType = tokenType;
    // Same conversion by hand: expiresIn 3600 gives now plus 3,600,000 ms; expiresIn is long, so
    // the product is computed in long.
    this.expiresAt = new Date(System.currentTimeMillis() + expiresIn * 1000);
    this.user = user;
  }
}
