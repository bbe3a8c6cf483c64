package co.rallaro.sdk.api.http;

import android.text.TextUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.Token;
import co.rallaro.sdk.util.OAuthTokenStore;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Adds authentication to a request
 */
public class AuthenticatedInterceptor extends UnauthenticatedInterceptor {
	private OAuthTokenStore oAuthTokenStore;
	private static final String AUTH_HEADER = "Authorization";
	private static final String AUTH_HEADER_BEARER_FORMAT = "Bearer %s";

	public AuthenticatedInterceptor(OAuthTokenStore oAuthTokenStore) {
		this.oAuthTokenStore = oAuthTokenStore;
	}

	///////////////////////////////////////////////////////////////////////////
	// Implement Interceptor
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Adds authorization headers to the specified chain request
	 * @param chain The chain request to add authorization headers to
	 * @return The response to the request with authorization headers, or a synthetic bad request
	 * response if no access token present
	 */
	@Override public Response intercept(Chain chain) throws IOException {
		final String accessToken = getAccessToken();

		// With no token the request never reaches the network. Callers get a failed response
		// instead of an exception.
		if (TextUtils.isEmpty(accessToken)) {
			Timber.w(new Exception(), "AccessToken null, not sending request");
			final String reason = "Synthetic Bad Request";
			final ResponseBody body = ResponseBody.create(reason, MediaType.parse("text/plain"));
			// The protocol is only a label that Response.Builder requires. Nothing was sent.
			return new Response.Builder()
					.code(HttpURLConnection.HTTP_BAD_REQUEST)
					.protocol(Protocol.HTTP_2)
					.message(reason)
					.body(body)
					.request(chain.request())
					.build();
		}

		Response response = chain.proceed(requestBuilder(chain).build());

		// If we we received a 401 during this request, maybe we need to refresh the access token
		if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {

			// The token is read again because another request may have refreshed it while this one
			// was in flight.
			final String newAccessToken = getAccessToken();
			if (newAccessToken != null) {

				// Only an unchanged token triggers a refresh. A newer token means the request is
				// simply retried.
				if (newAccessToken.equals(accessToken)) {

					// The access token has not been refreshed since the request failed, refresh now
					Timber.i("Access token has not been refreshed since request failed, refreshing now");
					response = refreshOAuthToken(chain, response);

				} else {

					// The access token has been refreshed since the request failed, try the request
					// again
					Timber.i("Access token has been refreshed since request failed, retrying now");

					// The 401 body is closed before proceeding again so its connection is
					// released.
					final ResponseBody body = response.body();
					if (body != null)
						body.close();

					response = chain.proceed(requestBuilder(chain).build());
				}
			}
		}

		return response;
	}

	///////////////////////////////////////////////////////////////////////////
	// Protected
	///////////////////////////////////////////////////////////////////////////

	@Override protected Request.Builder requestBuilder(Chain chain) {
		// The token is read when the request is built, so a retry after a refresh carries the new
		// token.
		return super.requestBuilder(chain)
				.header(AUTH_HEADER, getAuthorizationHeader(getAccessToken()));
	}

	///////////////////////////////////////////////////////////////////////////
	// Private
	///////////////////////////////////////////////////////////////////////////

	private String getAccessToken() {
		if ((ProxySDK.getComponent() != null) && (ProxySDK.getComponent().oAuthResolver() != null)) {
			final Token token = ProxySDK.getComponent().oAuthResolver().loadToken();
			if (token != null)
				return token.accessToken;
		}
		return null;
	}

	private String getAuthorizationHeader(String accessToken) {
		return String.format(AUTH_HEADER_BEARER_FORMAT, accessToken);
	}

	/**
	 * Synchronized so only one refresh runs at a time on this interceptor.
	 */
	private synchronized Response refreshOAuthToken(Chain chain, Response originalResponse) throws IOException {
		// The refresh token comes from oAuthTokenStore, while access tokens are read through
		// ProxySDK's oAuthResolver.
		final Token token = oAuthTokenStore.loadToken();
		String refreshToken = (token != null) ? token.refreshToken : null;
		Response response = originalResponse;

		if (!TextUtils.isEmpty(refreshToken)) {
			try {
				final Token newToken = ProxySDK.refreshToken(refreshToken);
				// If no new token comes back or an OAuthException is thrown, the original 401
				// response is returned.
				if (newToken != null) {

					final ResponseBody body = response.body();
					if (body != null)
						body.close();

					response = chain.proceed(requestBuilder(chain).build());
				}

			} catch (OAuthException e) {
				Timber.w(new Exception(e), "OAuthException: code=%d, message=%s",
						e.getErrorCode(), e.getErrorMessage());
			}

		} else {
			Timber.w(new Exception(), "RefreshToken null during OAuth refresh flow");
		}

		return response;
	}
}
