/*
 * Stores one auth Token as a Moshi JSON string under a single key in ProxySDKPreferences.
 * saveToken serialises and writes it, loadToken reads it and parses it back, and clearToken
 * removes the key, after which loadToken returns null.
 */
package co.rallaro.sdk.util;

import android.content.Context;

import co.rallaro.sdk.api.MoshiBuilders;
import co.rallaro.sdk.api.Token;

import com.squareup.moshi.JsonAdapter;

import java.io.IOException;

import timber.log.Timber;

/**
 * Provides authorization token storage using Tray.
 */
public class OAuthTokenStore {
    private Context context;

    private ProxySDKPreferences proxySDKPreferences;
    private JsonAdapter<Token> adapter;

    public OAuthTokenStore(Context context) {
        this.context = context.getApplicationContext();

        // One adapter serves both directions, so the stored text is read back in the same format
        // it was written in.
        this.adapter = MoshiBuilders.buildMoshiWithCardsAdapter().adapter(Token.class);

        this.proxySDKPreferences = new ProxySDKPreferences(context);
    }

    public void clearToken() {
        proxySDKPreferences.remove(ProxySDKPreferences.TRAY_PREFERENCE_TOKEN_KEY);
    }

    /**
     * Returns null both when nothing is stored and when the stored text cannot be parsed. A parse
     * error is logged, not thrown.
     */
    public Token loadToken() {
        Token loadedToken = null;
        String serializedToken = proxySDKPreferences.getString(ProxySDKPreferences.TRAY_PREFERENCE_TOKEN_KEY, null);
        if (serializedToken != null) {
            try {
                loadedToken = this.adapter.fromJson(serializedToken);
            } catch (IOException e) {
                Timber.e(new Exception(e), "Token could not be de-serialized");
            }
        }

        return loadedToken;
    }

    public void saveToken(Token token ) {
        String serializedToken = this.adapter.toJson(token);
        proxySDKPreferences.put(ProxySDKPreferences.TRAY_PREFERENCE_TOKEN_KEY, serializedToken);
    }

}
